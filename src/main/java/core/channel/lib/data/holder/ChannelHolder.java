package core.channel.lib.data.holder;

/**
 * The channel that the requests report (set at start-up from AppInfo).
 */
public class ChannelHolder {

    private static volatile String channel;

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel() {
        return channel;
    }
}
