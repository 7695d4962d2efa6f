/*
 * Holds the app package name, two ints and the long 341, and moves them to and from a packet in a
 * fixed order.
 */
package com.vivo.push.restructure.request.a;

import org.json.JSONException;

public final class c_2 implements com.vivo.push.restructure.request.a.a.b {
    public static final com.vivo.push.restructure.request.a.a.b.a_2<c_2> a = new d_2();
    private String b;
    private int c;
    private long d;
    private int e;

    public c_2(int c, int e) {
        this.b = com.vivo.push.restructure.a_2.a().b().getPackageName();
        this.c = c;
        this.d = 341L;
        this.e = e;
    }

    @Override
    public final void a(com.vivo.push.restructure.request.a.a.a_2 packet) {
        // Writes b, c, d and e in the same order the packet constructor reads them back, so
        // changing one order breaks the other.
        packet.a(this.b);
        packet.a(this.c);
        packet.a(this.d);
        packet.a(this.e);
    }

    protected c_2(com.vivo.push.restructure.request.a.a.a_2 packet) {
        try {
            this.b = packet.c();
            this.c = packet.a();
            this.d = packet.b();
            this.e = packet.a();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
