// Stand-in for Minecraft's ServerData: the server the client is connected to.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
