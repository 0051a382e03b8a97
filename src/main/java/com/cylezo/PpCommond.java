/*
 * Offers login, logout and status-check calls that never throw, each returning a string instead.
 * login starts the tunnel through the shared proxy from Context, picking the configuration path by
 * whether the OS name starts with "Mac", and test reads the login status code.
 */
package com.cylezo;

import com.briletor.tunnel.pgJniTunnel;
import com.cylezo.common.Context;
import com.cylezo.common.PathConstant;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.lang3.StringUtils;
import org.lorvomex.nt.clienttunnel.config.Os;
import org.lorvomex.nt.clienttunnel.exception.TunnelErrorException;

public class PpCommond
{
	//服务器地址
	public static String addr = "authserver.example:443";
	
	/**
	 * A non-empty popAddr overwrites the static addr, so it becomes the server used by every later
	 * login in this JVM, including calls that pass an empty popAddr.
	 */
	public String login(String username,String pwd,String popAddr){
	     try {
	    	if(!StringUtils.isEmpty(popAddr)){
	    		addr = popAddr;
	    	}
            Context.getPgJniTunnelProxy().startTunnel(
            		Os.getName().startsWith("Mac")?
            				PathConstant.SCFGPATH_FOR_MAC : PathConstant.SCFGPATH,
            		username, pwd, addr);
            System.out.println("OK");
            return "OK";
        } catch (TunnelErrorException tunnelEx) {
        	// Tunnel failures come back as the exception's JSON form, and any other failure as the
        	// full stack trace text.
        	return tunnelEx.toErrorJsonString();
        } catch (Exception e) {
            e.printStackTrace();
            return getErrorInfoFromException(e);
        }
    }

    /**
     * 从exception中取返回的错误描述信息
     * @param e
     * @return
     */
    public String getErrorInfoFromException(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // The trace is framed with CRLF on both sides.
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "ErrorInfoFromException";
        }
    }
	
	public String logout(){
	     try {
            Context.getPgJniTunnelProxy().tunnelStop();
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
            return "Error";
        }
    }
	
	public String test(){
	     try {
	    	pgJniTunnel.OutStatus outStatus = Context.getPgJniTunnelProxy().statusGet(pgJniTunnel.TUNNEL_GET_STA.PG_TUNNEL_GET_STA_LOGIN);
	    	
            // For example, a normal login status gives "0", the value of
            // PG_TUNNEL_STA_LOGIN_SUCCESS.
            return String.valueOf(outStatus.iStatus);
        } catch (Exception e) {
            e.printStackTrace();
            return "Error";
        }
    }
}
