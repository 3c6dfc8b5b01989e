// Stand-in for the crash-reporting SDK's entry point: reports nothing.
package c.a.a.a;

import android.content.Context;

import b.b.a.a_2;

public class c_2 {

    public static void a(Context context, a_2... kits) {
    }
}
