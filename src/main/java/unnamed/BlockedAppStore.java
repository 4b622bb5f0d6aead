/*
 * Reads the firewall's saved blocked-package list: the JSON array text that VpnFirewallModule
 * stores under vpn_blocked in the private rooted_audit preferences. A missing value, or one that
 * is not a JSON array (setPref can write any text under the key), reads as an empty list.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class BlockedAppStore {
    public static List<String> loadBlocked(Context context) {
        List<String> blocked = new ArrayList<>();
        String saved = context.getSharedPreferences("rooted_audit", Context.MODE_PRIVATE)
            .getString("vpn_blocked", null);
        if (saved == null) return blocked;
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) blocked.add(array.getString(i));
        } catch (JSONException e) {
            blocked.clear();
        }
        return blocked;
    }
}
