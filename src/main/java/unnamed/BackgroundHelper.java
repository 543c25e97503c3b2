package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import wdtc.com.app.equalizer.receiver.AbstractPlayerReceiver;
import wdtc.com.app.equalizer.receiver.AmazonMusicReceiver;
import wdtc.com.app.equalizer.receiver.HtcMusicReceiver;
import wdtc.com.app.equalizer.receiver.RdioMusicReceiver;

/**
 * Registers the player receivers at run time: from API 26 on, the players' implicit broadcasts no
 * longer reach receivers declared in the manifest.
 */
public class BackgroundHelper {
    public final List<AbstractPlayerReceiver> receivers = new ArrayList<>();

    public void attach(Context context) {
        register(context, new AmazonMusicReceiver());
        register(context, new HtcMusicReceiver());
        register(context, new RdioMusicReceiver());
    }

    /** Each player broadcasts <its package>.metachanged and .playstatechanged. */
    public void register(Context context, AbstractPlayerReceiver receiver) {
        IntentFilter filter = new IntentFilter(receiver.packageName + ".metachanged");
        filter.addAction(receiver.packageName + ".playstatechanged");
        context.registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    public void detach(Context context) {
        for (AbstractPlayerReceiver receiver : receivers) {
            context.unregisterReceiver(receiver);
        }
        receivers.clear();
    }
}
