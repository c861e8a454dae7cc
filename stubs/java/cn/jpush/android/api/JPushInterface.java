// Stand-in for the push service's client (not served by any registry): no server is reached;
// the alias is kept and reported back as set (code 0).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static String alias;

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		Log.d("JPushInterface", "setAlias " + alias);
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
