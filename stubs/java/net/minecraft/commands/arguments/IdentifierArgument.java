// Stand-in for Minecraft's IdentifierArgument: reads an id such as minecraft:stick (a missing
// namespace is minecraft) up to the first character that an id cannot hold.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.Identifier;

public final class IdentifierArgument implements ArgumentType<Identifier> {

    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && String.valueOf(reader.peek()).matches("[0-9a-z_:/.-]")) reader.setCursor(reader.getCursor() + 1);
        Identifier id = Identifier.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid ID");
        }
        return id;
    }
}
