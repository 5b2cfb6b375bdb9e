// Stand-in for JEI's VanillaTypes: the item stack ingredient type.
package mezz.jei.api.constants;

public final class VanillaTypes {
    public static final VanillaTypes ITEM_STACK = new VanillaTypes();

    private VanillaTypes() {
    }
}
