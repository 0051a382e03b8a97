/*
 * Drives the PgJniTunnelProxy from Context through port mappings, node settings, login outcome
 * codes, config and sandbox file helpers, the saved account XML, and an offline notice handled in
 * a child JVM. Failures are checked by code and message through assertError. The @After tunnelStop
 * runs after every test, so the next one starts logged out, which callsBeforeLoginAreRefused
 * depends on.
 */
package org.lorvomex.nt.clienttunnel.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briletor.tunnel.pgJniTunnel;
import com.cylezo.PpCommond;
import com.cylezo.common.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lorvomex.nt.clienttunnel.config.Tunnelcfg;
import org.lorvomex.nt.clienttunnel.config.User;
import org.lorvomex.nt.clienttunnel.exception.TunnelErrorException;

public class PgJniTunnelProxyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final PgJniTunnelProxy proxy = Context.getPgJniTunnelProxy();

    @After
    public void logout() {
        proxy.tunnelStop();
    }

    private void login() throws Exception {
        // The config sits under cfg in the per-test temporary folder, so each login writes a new
        // config.
        proxy.startTunnel(new File(tmp.getRoot(), "cfg/tunnel.cfg").getPath(), "dev01@test.sample0001", "secret");
    }

    private static void assertError(int code, String msg, Runnable0 call) {
        try {
            call.run();
            // fail throws AssertionError, which the catch below does not take, so a call that
            // returns normally fails the test.
            fail("no TunnelErrorException");
        } catch (TunnelErrorException e) {
            assertEquals(code, e.getCode());
            assertEquals(msg, e.getMessage());
        }
    }

    /**
     * Runnable cannot throw the checked TunnelErrorException, hence this one-method interface for
     * the lambdas.
     */
    interface Runnable0 {
        void run() throws TunnelErrorException;
    }

    @Test
    public void portMappingsAddQueryEnumDelete() throws Exception {
        login();
        // After the peer come type, encrypt flag, listen address and client address, as the enum
        // output below shows; this mapping is type 0, encrypt 1.
        assertEquals("127.0.0.1:18080", proxy.connectAdd("s", "peer@test.sample0001", 0, 1, "127.0.0.1:80", "127.0.0.1:18080").sClientAddr);
        proxy.connectAdd("s", "peer@test.sample0001", 1, 0, "127.0.0.1:81", "127.0.0.1:18081");
        // A second mapping for the same peer, type and listen address with another client address
        // is refused with -13.
        assertError(-13, "拒绝操作", () -> proxy.connectAdd("s", "peer@test.sample0001", 0, 1, "127.0.0.1:80", "127.0.0.1:9"));
        assertEquals("127.0.0.1:18080", proxy.connectQuery("peer@test.sample0001", 0, 1, "127.0.0.1:80").sClientAddr);
        pgJniTunnel.OutConnectInfo info = proxy.connectEnum(1);
        assertEquals("peer@test.sample0001 127.0.0.1:81 127.0.0.1:18081 1 0",
                info.sPeerID + " " + info.sListenAddr + " " + info.sClientAddr + " " + info.iType + " " + info.iEncrypt);
        assertEquals("127.0.0.1:80", proxy.connectLocalQuery("127.0.0.1:18080").sListenAddr);
        proxy.connectLocalDelete("s", "127.0.0.1:18080");
        // Deleting by client address removes the mapping, so the local query now reports -18.
        assertError(-18, "资源不存在", () -> proxy.connectLocalQuery("127.0.0.1:18080"));
        proxy.connectDelete("s", "peer@test.sample0001", 1, 0, "127.0.0.1:81", "127.0.0.1:18081");
        assertError(-18, "资源不存在", () -> proxy.connectEnum(0));
    }

    @Test
    public void nodeInformationAndSettings() throws Exception {
        login();
        assertEquals("dev01@test.sample0001", proxy.selfGet().sSelf);
        assertFalse(proxy.versionGet().sVersion.isEmpty());
        assertEquals("(DevID){dev01}", proxy.sysInfo("(DevID){dev01}").SysInfo);
        proxy.domainSet("test.sample0001");
        assertEquals("test.sample0001", proxy.domainGet().sDomain);
        proxy.commentSet("office");
        assertEquals("office", proxy.commentGet().sComment);
        proxy.tunnelSet("name", "param");
        assertEquals("(Extend){1}", proxy.userExtend("(Extend){1}", 1000).sData);
        proxy.connectAdd("s", "peer@test.sample0001", 0, 0, "127.0.0.1:80", "127.0.0.1:18080");
        // The peer's remote address is the listen address of the mapping added for it; a peer
        // without one gives -18.
        assertEquals("127.0.0.1:80", proxy.peerInfoGet("peer@test.sample0001").sAddrRemote);
        assertError(-18, "资源不存在", () -> proxy.peerInfoGet("other@test.sample0001"));
    }

    @Test
    public void callsBeforeLoginAreRefused() {
        assertError(-6, "状态不正确", () -> proxy.selfGet());
        assertError(-6, "状态不正确", () -> proxy.connectEnum(0));
    }

    @Test
    public void checkLoginOutcomesOfTheService() {
        // checkLogin maps 300 and 301 to fixed texts, other codes to a generic text quoting the
        // code, and null to code 11.
        assertError(300, "此设备Mac不在允许的范围内", () -> proxy.checkLogin(300));
        assertError(301, "此设备已过期", () -> proxy.checkLogin(301));
        assertError(99, "登录失败，错误编码[99]", () -> proxy.checkLogin(99));
        assertError(11, "已经注销", () -> proxy.checkLogin(null));
    }

    @Test
    public void configFileHelpers() throws Exception {
        File box = tmp.newFolder("box");
        assertTrue(new File(box, "a/b").mkdirs());
        assertTrue(new File(box, "a/b/c.txt").createNewFile());
        String cfg = new File(tmp.getRoot(), "t.cfg").getPath();
        // getSandBoxFilePath reads back the sandbox path that reWriteTunnelCfg wrote, and gives ""
        // for a missing file.
        proxy.reWriteTunnelCfg(cfg, new Tunnelcfg("u@d").sandboxPath(box.getPath()).toString());
        assertEquals(box.getPath(), proxy.getSandBoxFilePath(cfg));
        assertEquals("", proxy.getSandBoxFilePath(cfg + ".missing"));
        proxy.deleteAllFilesOfDir(box);
        assertFalse(box.exists());
    }

    @Test
    public void savedAccountHidesPasswordAndReadsBack() throws Exception {
        User user = new User("dev01@test.sample0001", true);
        // The saved file must not hold the plain text, and reading back trims the surrounding
        // spaces while keeping the inner ones.
        user.setPassword(" 密码 secret ");
        user.setRemember(true);
        user.setPopaddr("pop1.test.sample0001:443");
        String xml = new File(tmp.getRoot(), "user.xml").getPath();
        proxy.saveDev(user, xml);
        assertFalse(new String(Files.readAllBytes(new File(xml).toPath()), StandardCharsets.UTF_8).contains("secret"));
        User read = proxy.getDev(xml);
        assertEquals("User{username='dev01@test.sample0001', autostart=true', password='密码 secret', remember=true', "
                + "popaddr=pop1.test.sample0001:443, rememberProxy=false, proxyaddr=null}", read.toString());
    }

    /** Child process for offlineNoticeStopsTheTunnelAndExits: logs in and waits for the service's messages. */
    public static void main(String[] args) {
        // getMsgAndOffline starts waiting for service messages; printing "waiting" tells the
        // parent it may write the notice.
        new PpCommond().login("dev01@test.sample0001", "secret", null);
        Context.getPgJniTunnelProxy().getMsgAndOffline();
        System.out.println("waiting");
    }

    @Test
    public void offlineNoticeStopsTheTunnelAndExits() throws Exception {
        // The child runs this class's main with the same classpath and native library path, in the
        // temp folder, so its PG_WanLian directory sits there; stderr is merged so one stream is
        // read.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"), getClass().getName())
                .directory(tmp.getRoot()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder seen = new StringBuilder();
        // Reads lines until one containing "waiting" has been seen or the child's output ends.
        for (String line; !seen.toString().contains("waiting") && (line = out.readLine()) != null; ) {
            seen.append(line).append('\n');
        }
        // The "offline|bye" notice should make the child delete the push file and exit with status
        // 0 within 20 seconds.
        Files.write(new File(tmp.getRoot(), "PG_WanLian/push").toPath(), "offline|bye".getBytes(StandardCharsets.UTF_8));
        boolean exited = child.waitFor(20, TimeUnit.SECONDS);
        // This ends a child that did not exit in time; the collected output becomes the assertion
        // message on failure.
        child.destroyForcibly();
        assertTrue(seen.toString(), exited);
        assertEquals(0, child.exitValue());
        assertFalse(new File(tmp.getRoot(), "PG_WanLian/push").exists());
    }
}
