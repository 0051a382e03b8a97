/*
 * Exercises PpCommond login, status check and logout, the parameter signing of SignAlgorithmUtil
 * and ApiSign, and the adapter lookup of NetWorkInterface. The @After logout runs even after a
 * failed assertion, so no session carries into the next test.
 */
package com.cylezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylezo.common.Context;
import com.cylezo.common.PathConstant;
import com.cylezo.utils.SignAlgorithmUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Test;

public class PpCommondTest
{
    private final PpCommond commond = new PpCommond();

    @After
    public void logout()
    {
        commond.logout();
    }

    @Test
    public void loginTestLogout() throws Exception
    {
        assertEquals("OK", commond.login("dev01@test.sample0001", "secret", "127.0.0.1:443"));
        // test answers "0" while logged in and "11" once logged out.
        assertEquals("0", commond.test());
        String cfg = new String(Files.readAllBytes(new File(PathConstant.SCFGPATH).toPath()), StandardCharsets.UTF_8);
        assertTrue(cfg.contains("(User){dev01@test.sample0001}"));
        assertTrue(cfg.contains("(Addr){127.0.0.1:443}"));
        // The sandbox path read from the written config is the working directory plus PG_WanLian.
        assertEquals(System.getProperty("user.dir") + File.separator + "PG_WanLian",
                Context.getPgJniTunnelProxy().getSandBoxFilePath(PathConstant.SCFGPATH));
        assertEquals("OK", commond.logout());
        assertEquals("11", commond.test());
    }

    @Test
    public void loginWithEmptyPasswordAnswersErrorJson()
    {
        assertEquals("{\"code\":20,\"msg\":\"密码错误\"}", commond.login("dev01@test.sample0001", "", null));
    }

    @Test
    public void signSortsKeysDropsEmptyKeysAndUpperCasesMd5()
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("b", 2);
        map.put("a", "x");
        map.put("", "dropped");
        // The empty key is dropped, the rest sorted by name and joined as key=value with &, then
        // signkey is appended before MD5 and uppercasing: {b=2, a=x} with key k signs
        // "a=x&b=2&signkey=k".
        assertEquals(DigestUtils.md5Hex("a=x&b=2&signkey=k").toUpperCase(), SignAlgorithmUtil.generateSign(map, "k"));
        assertEquals(DigestUtils.md5Hex("domainName=d.sample&signkey=" + PathConstant.apiKey).toUpperCase(),
                new ApiSign().getPopAddrSign("d.sample"));
    }

    @Test
    public void noTapAdapterGivesEmptyIndex()
    {
        assertEquals("", new NetWorkInterface().getNetInterface());
    }
}
