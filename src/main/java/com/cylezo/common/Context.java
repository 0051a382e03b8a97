/*
 * Holds one process-wide PgJniTunnelProxy in a static field. The field is filled from
 * PgJniTunnelProxy.getInstance() when the class loads, and the setter can replace it.
 */
package com.cylezo.common;

import org.lorvomex.nt.clienttunnel.proxy.PgJniTunnelProxy;

public class Context {
    private static PgJniTunnelProxy pgJniTunnelProxy = PgJniTunnelProxy.getInstance();

    public static PgJniTunnelProxy getPgJniTunnelProxy() {
        return pgJniTunnelProxy;
    }

    public static void setPgJniTunnelProxy(PgJniTunnelProxy pgJniTunnelProxy) {
        Context.pgJniTunnelProxy = pgJniTunnelProxy;
    }
}
