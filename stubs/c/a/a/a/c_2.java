// Stand-in for the crash-reporting SDK's entry point: keeps the kits it was started with,
// reports nothing.
package c.a.a.a;

import android.content.Context;

import b.b.a.a_2;

public class c_2 {
    private static a_2[] kits;

    public static void a(Context context, a_2... kits) {
        c_2.kits = kits;
    }
}
