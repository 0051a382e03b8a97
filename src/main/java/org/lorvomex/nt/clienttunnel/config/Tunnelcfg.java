/*
 * Fluent builder for a tunnel client configuration. Each setter stores one value and returns this
 * so calls can chain, and toString renders the values as a nested (Key){value} text block with
 * CRLF line endings. Fields start with defaults, so callers only set what differs. The user comes
 * from the constructor or from user().
 */
package org.lorvomex.nt.clienttunnel.config;

public class Tunnelcfg {
    private String prefix = "";
    private String domain = "app";
    private String comment = "client from pc";
    private String svrAddr = "auth.service.example:7885";
    private String addr = "auth.service.example:443";
    private String sandboxPath = "";

    public String getSandboxPath() {
        return sandboxPath;
    }

    public Tunnelcfg sandboxPath(String sandboxPath) {
        this.sandboxPath = sandboxPath;
        return this;
    }

    public Tunnelcfg prefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public Tunnelcfg domain(String domain) {
        this.domain = domain;
        return this;
    }

    public Tunnelcfg comment(String comment) {
        this.comment = comment;
        return this;
    }

    public Tunnelcfg svrAddr(String svrAddr) {
        this.svrAddr = svrAddr;
        return this;
    }

    public Tunnelcfg addr(String addr) {
        this.addr = addr;
        return this;
    }

    public Tunnelcfg user(String user) {
        this.user = user;
        return this;
    }

    public Tunnelcfg pass(String pass) {
        this.pass = pass;
        return this;
    }

    /**
     * Field initialisers run in textual order right after super(), so user is first set to "" and
     * then overwritten here. This holds even though the user field is declared below.
     */
    public Tunnelcfg(String user) {
        super();

        this.user = user;

    }

    private String user = "";
    private String pass = "";

    @Override
    public String toString() {
        // Renders one relay at addr, a client node connecting to svrAddr, the account credentials,
        // fixed session, log and speed limits, and a Home entry holding sandboxPath. Values are
        // concatenated as given, and a null one appears as the text "null". The DirectTunnelEnable
        // line is added only when os.name starts with Mac, which is checked again on every call.
        return "(RelayList){\r\n"
                + "  (Relay0){\r\n"
                + "    (Type){0}\r\n"
                + "    (Addr){" + addr + "}\r\n"
                + "  }\r\n"
                + "} \r\n"
                + "\r\n"
                + "(ModeClient){\r\n"
                + "  (Base){\r\n"
                + "    (MaxSess){1024}\r\n"
                + "    (MaxHttp){0}\r\n"
                + "    (MaxTunnel){1024}\r\n"
                + "    (ConnectTimeout){30}\r\n"
                + "    (SessBufSize){512}\r\n"
                + "    (P2PTryTime){5}\r\n"
                + "  }\r\n"
                + "  (Node){\r\n"
                + "    (SvrAddr){" + svrAddr + "}\r\n"
                + "    (CltAddr){0:0:0:127.0.0.1:0:0}\r\n"
                + "    (SvrName){pgTunnelSvr0}\r\n"
                + "  }\r\n"
                + "  (AccountPass){\r\n"
                + "    (User){" + user + "}\r\n"
                + "    (Pass){" + pass + "}\r\n"
                + "    (Comment){" + comment + "}\r\n"
                + "  }\r\n"
                + "  (Log){\r\n"
                + "    (Level0){1}\r\n"
                + "    (Level1){1}\r\n"
                + "    (Level2){1}\r\n"
                + "    (Level3){1}\r\n"
                + "  }\r\n"
                + "  (Utilize){\r\n"
                + "    (ForwardSpeed){327680}\r\n"
                + "    (TunnelKillPort){1}\r\n"
                + (Os.getName().startsWith("Mac") ? "    (DirectTunnelEnable){0}\r\n" : "")
                + "  }\r\n"
                + "}\r\n"
                + "(Home){" + sandboxPath + "}";

    }


}
