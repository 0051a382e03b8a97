/*
 * Wraps the native pgJniTunnel library in instance methods and turns each non-zero return code
 * into a TunnelErrorException with a Chinese message. startTunnel splits the "devID@domain" user
 * name and builds a Tunnelcfg carrying the MAC list, sandbox path, password and optional address.
 * It pushes that config through setCfgParam, wipes the sandbox directory, and then login starts
 * the tunnel, polls the login status and throws if the status is not success. When the OS name
 * starts with "Mac", native config, start, stop and status calls are replaced by writing
 * pgTunnelStatic.cfg and running or killing a pgTunnelStatic process. getMsgAndOffline polls for
 * pushed messages in the background, controlled by the volatile threadFlag.
 */
package org.lorvomex.nt.clienttunnel.proxy;

import com.google.common.base.Splitter;
import com.briletor.tunnel.pgJniTunnel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.lorvomex.nt.clienttunnel.config.Os;
import org.lorvomex.nt.clienttunnel.config.Tunnelcfg;
import org.lorvomex.nt.clienttunnel.config.User;
import org.lorvomex.nt.clienttunnel.exception.TunnelErrorException;
import org.lorvomex.nt.clienttunnel.utils.DESEncrypt;
import org.lorvomex.nt.clienttunnel.utils.Utils;
import org.lorvomex.nt.clienttunnel.utils.XMLUtil;
import org.lorvomex.nt.clienttunnel.vo.SSysInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PgJniTunnelProxy {
    // 日志
    private static Logger log = LoggerFactory.getLogger(PgJniTunnelProxy.class);
	/**
	 * Platform path separator, used to build the sandbox path in both startTunnel overloads.
	 */
	public static String separator = File.separator;
	/**
	 * Every encrypt and decrypt call reads the current values of these two public mutable fields,
	 * so changing them stops passwords saved with the old values from decrypting to the same text.
	 */
	public static String DESKEY = "YOUR_KEY";
	public static String DESIV = "YOUR_IV_";

    public boolean isThreadFlag() {
		return threadFlag;
	}

	public void setThreadFlag(boolean threadFlag) {
		this.threadFlag = threadFlag;
	}

	/**
	 * volatile so the polling thread started by getMsgAndOffline sees setThreadFlag(false) from
	 * another thread; the loop reads it once per round, so a stop takes effect only after the
	 * current pushGet wait and the 1 s sleep.
	 */
	public volatile boolean threadFlag = true;
	
    /**
	 * 重写配置文件
	 * @param path 配置文件路径
	 * @param cfg 字符串配置
	 * @return Integer
	 * @throws Exception
	 */
	public int reWriteTunnelCfg(String path,String cfg) throws Exception{
        // FileOutputStream truncates or creates the file, and the text is written as UTF-8;
        // closing the BufferedWriter flushes it to disk.
        FileOutputStream out = new FileOutputStream(path); 
        OutputStreamWriter outWriter = new OutputStreamWriter(out, "UTF-8");  
        BufferedWriter bufWrite = new BufferedWriter(outWriter);  
        bufWrite.write(cfg);
        bufWrite.close();
        outWriter.close();
        out.close();
        // Always returns 1; failures surface only as exceptions.
        return 1;
	}

    /**
	 * 数据解密
	 * @param str
	 * @return String
	 */
	public String decryptString(String str) {
        // Any exception, including a NullPointerException from str.trim() on a null input, is
        // printed and swallowed, so the method returns "" and callers cannot tell a failure from
        // an empty plaintext.
        String decryptStr="";
        try {
            decryptStr = new String(DESEncrypt.decrypt(str.trim(), DESKEY, DESIV));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return decryptStr;
    }
    /**
     * 数据加密
     * @param str
     * @return String
     */
    public String encryptString(String str) {
        // Input is trimmed before encryption, so leading or trailing spaces in a password are lost
        // on the round trip; nothing here catches a failure.
        return  new String(DESEncrypt.encrypt(str.trim(), DESKEY, DESIV));
    }

    /**
	 * 从文件中读取当前账号信息,并解密
	 * @param xmlPath
	 * @return User
	 */
	public User getDev(String xmlPath) {
        // Loads the User from XML and replaces its password with the decrypted text; if decryption
        // fails the password becomes "".
        User user = XMLUtil.convertXmlFileToObject(User.class,xmlPath);
        String decryptPassword = decryptString(user.getPassword());
		user.setPassword(decryptPassword);
        return user;
	}

    /**
     * 加密数据写入文件
     * @param user
     * @param xmlPath
     */
	public void saveDev(final User user,final String xmlPath) throws Exception{
        // Mutates the caller's User: after this call its password field holds the ciphertext, so
        // reusing the same object to log in would send encrypted text.
        String encryptedPassword = encryptString(user.getPassword().trim());
        user.setPassword(encryptedPassword);
        XMLUtil.convertToXml(user,xmlPath);
	}

	/**
	 * 启动
	 * @param cfgPath
	 * @param userName
	 * @param password
	 * @throws TunnelErrorException
	 */
	@SuppressWarnings("unused")
    public void startTunnel(String cfgPath, String userName, String password) throws TunnelErrorException {
	    // Sandbox lives under user.home on Mac and under user.dir elsewhere; for example, a
	    // working directory of /opt/app gives /opt/app/PG_WanLian.
	    String sandboxPath = System.getProperty(Os.getName().startsWith("Mac")?"user.home":"user.dir")+ separator +"PG_WanLian";
	    log.info("sandboxPath is ====>"+sandboxPath);
        // userName must split into exactly two parts: "a@b@c" gives three and "abc" gives one, and
        // both fail with BADPARAM before anything reaches the native layer. Empty parts are kept,
        // so "@b" passes with an empty devID.
        List<String> ud = Splitter.on("@").splitToList(userName.trim());
        if(ud.size() != 2){
            throw new TunnelErrorException(pgJniTunnel.TUNNEL_ERROR.PG_TUNNEL_ERROR_BADPARAM,getErrorMsg(pgJniTunnel.TUNNEL_ERROR.PG_TUNNEL_ERROR_BADPARAM));
        }
        String devID = ud.get(0);
        String domain = ud.get(1);
        Tunnelcfg tunnelcfg = new Tunnelcfg(userName.trim());
        Set<String> macs = Utils.getMacs();
        // Comment carries all local MAC addresses joined by commas, e.g. "mac:m1,m2;client from
        // pc".
        tunnelcfg.comment("mac:"+ String.join(",",macs) +";client from pc");
        tunnelcfg.sandboxPath(sandboxPath);
        tunnelcfg.pass(password);
        // Config must be pushed before login; on Mac this step also kills any running
        // pgTunnelStatic and rewrites its cfg file.
        setCfgParam(tunnelcfg,cfgPath);
        SSysInfo sysInfo = new SSysInfo(devID);
        File file = new File(tunnelcfg.getSandboxPath());
        // Removes the whole sandbox directory, the directory itself included, so no files from a
        // previous session remain when the tunnel starts.
        deleteAllFilesOfDir(file);
        // Blocks until the login status leaves its requesting or logged-out states, or throws.
        login(cfgPath,sysInfo);
    }

    /**
     * 启动
     * @param cfgPath
     * @param userName
     * @param password
     * @param popAddr
     * @throws TunnelErrorException
     */
    public void startTunnel(String cfgPath, String userName, String password,String popAddr) throws TunnelErrorException {
        String sandboxPath = System.getProperty(Os.getName().startsWith("Mac")?"user.home":"user.dir")+ separator +"PG_WanLian";
        log.info("sandboxPath is ====>"+sandboxPath);
        List<String> ud = Splitter.on("@").splitToList(userName.trim());
        if(ud.size() != 2){
            throw new TunnelErrorException(pgJniTunnel.TUNNEL_ERROR.PG_TUNNEL_ERROR_BADPARAM,getErrorMsg(pgJniTunnel.TUNNEL_ERROR.PG_TUNNEL_ERROR_BADPARAM));
        }
        String devID = ud.get(0);
        Tunnelcfg tunnelcfg = new Tunnelcfg(userName.trim());
        Set<String> macs = Utils.getMacs();
        tunnelcfg.comment("mac:"+ String.join(",",macs) +";client from pc");
        tunnelcfg.sandboxPath(sandboxPath);
        tunnelcfg.pass(password);
        // Only difference from the other overload: the config also carries popAddr as its address.
        tunnelcfg.addr(popAddr);
        setCfgParam(tunnelcfg,cfgPath);
        SSysInfo sysInfo = new SSysInfo(devID);
        File file = new File(tunnelcfg.getSandboxPath());
        deleteAllFilesOfDir(file);

        login(cfgPath,sysInfo);
    }

    /**
	 * 获取配置文件所指向的沙盒路径
	 * @param cfgPath 配置文件存盘路径
	 * @return String 沙盒路径
	 */
	public String getSandBoxFilePath(String cfgPath) {
	    // Scans every line, and the last line starting with "(Home)" wins; the value is the text
	    // between the first "{" and the first "}", e.g. "(Home){/data/sb}" gives "/data/sb". With
	    // no such line the result is "".
	    String sandBoxPath = "";
		try {
			File file = new File(cfgPath);
			try (InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
				BufferedReader reader = new BufferedReader(read)) {
		    String line;
		    while ((line = reader.readLine()) != null) {
		    	if (line.trim().startsWith("(Home)")) {
		    		// If "}" is missing, indexOf returns -1 and substring throws; the catch below
		    		// prints the error and returns "". If "{" is missing, -1+1 makes the slice
		    		// start at 0.
		    		sandBoxPath = line.substring(line.indexOf("{")+1,line.indexOf("}"));
		    	}
		    }
			}
		return sandBoxPath;
		} catch (Exception e) {
		System.out.println(e);
		return "";
		} 
	}

	
	/**
	 * 删除文件夹及其下所有文件
	 * @param path
	 */
	public void deleteAllFilesOfDir(File path) {
		// Depth-first: children go first because File.delete cannot remove a non-empty directory.
		// The results of delete are not checked.
		if (!path.exists())
			return;
		if (path.isFile()) {
			path.delete();
			return;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAllFilesOfDir(files[i]);
		}
		path.delete();
	}

	/**
	 * Each call starts another polling thread; the loop runs until threadFlag is false or an
	 * "offline" message ends the JVM.
	 */
	public void getMsgAndOffline(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("getMsgAndOffline =>" + threadFlag);
                    while(threadFlag){
                        //轮询服务器看是否有离线通知
                        try {
                            // Waits up to 30*1000 per poll; when nothing is pushed, the native
                            // call reports a timeout, which is handled below.
                            pgJniTunnel.OutData data = pushGet(30*1000);
                            System.out.println("getMsgAndOffline==>"+data.sData);
                            // sData is split on "|" and its first field, trimmed, is the command;
                            // for example "offline|x" selects "offline".
                            List<String> msg = Splitter.on("|").splitToList(data.sData);
                            switch (msg.get(0).trim()) {
                                case "offline":
                                    // 离线通知
                                    tunnelStop();
                                    // System.exit terminates the whole JVM after the tunnel is
                                    // stopped, so the break below is never reached.
                                    System.exit(0);
                                    break;
                                default:
                                    break;
                            }
                        } catch (TunnelErrorException e) {
                            // -12 为操作超时
                            if(pgJniTunnel.TUNNEL_ERROR.PG_TUNNEL_ERROR_TIMEOUT != e.getCode()){
                                e.printStackTrace();
                            }
                        }catch(Exception ex){
                            // Other failures, such as a null sData, which the Guava splitter
                            // rejects, are logged only with a timestamp, and polling continues.
                            log.info("pushget error:" + new Date());
                        }
                        try {
                            // One-second pause between polls, after both successful and failed
                            // rounds.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
				
            }
        }).start();
    }

    /**
     * A code of 0 means success; any other code throws with the text from getErrorMsg. The method
     * argument does not appear in the exception.
     */
    private void checkSuccess(String method,int code)throws TunnelErrorException{
		if(0 != code){
		    String msg = getErrorMsg(code);
		    throw new TunnelErrorException(code,msg);
        }
    }
    /**
     * Maps native error codes to messages; an unlisted code such as -7 becomes "系统发生【-7】错误", and
     * the local code 404 used by the Mac paths also falls to this default.
     */
    private String getErrorMsg(int code){
		switch(code){
            case -2:
                return "传递的参数错误";
            case -18:
                return "资源不存在";
            case -14:
                return "系统正忙";
            case -1:
                return "系统错误";
            case -8:
                return "用户不存在";
            case -13:
                return "拒绝操作";
            case -6:
                return "状态不正确";
            case -12:
                return "操作超时";
            case -11:
                return "网络故障";
            case 301:
                return "此设备已过期";
            default:
                return "系统发生【"+code+"】错误";
        }
    }

	/**
	 * Sleeps 1 s before each status query, or 3 s when the last status was LOGOUTED, counting
	 * those waits. After the fourth LOGOUTED wait, logouted is 4 and the loop ends, returning
	 * LOGOUTED. While the status stays REQUESTING, the count never grows, so polling continues
	 * every second.
	 */
	private int waitLogining() throws TunnelErrorException{
        pgJniTunnel.OutStatus status = null;
        int logouted = 0;
        while(logouted <= 3){
            try{
                if(status != null && status.iStatus == pgJniTunnel.TUNNEL_STA_LOGIN.PG_TUNNEL_STA_LOGIN_LOGOUTED){
                    // 已注销时等待3秒后再查询状态
                    TimeUnit.MILLISECONDS.sleep(3000);
                    logouted ++;
                }else{
                    TimeUnit.MILLISECONDS.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            status = statusGet(pgJniTunnel.TUNNEL_GET_STA.PG_TUNNEL_GET_STA_LOGIN);
            // Any status other than requesting or logged-out ends the wait, whether it is success
            // (0) or one of the failure codes checkLogin maps.
            if(status.iStatus != pgJniTunnel.TUNNEL_STA_LOGIN.PG_TUNNEL_STA_LOGIN_REQUESTING && status.iStatus != pgJniTunnel.TUNNEL_STA_LOGIN.PG_TUNNEL_STA_LOGIN_LOGOUTED ){
                break;
            }
        }
        // On Mac, statusGet does not query the native layer, so this is whatever a fresh OutStatus
        // holds.
        return status.iStatus;
    }

    /* 判断登录状态 */
    public void checkLogin(Integer loginStatus) throws TunnelErrorException{
        // A null status is fetched with statusGet(0). Only 0 returns normally; every other value
        // throws, including 11 and 16, which waitLogining can return.
        String errorMsg ;
        if(loginStatus == null){
            loginStatus = statusGet(0).iStatus;
        }
        switch (loginStatus) {
            case 4:
                errorMsg = "加载配置文件失败";
                break;
            case 5:
                errorMsg = "系统信息参数错误";
                break;
            case 6:
                errorMsg = "域名解析失败";;
                break;
            case 7:
                errorMsg = "生成账号信息失败";
                break;
            case 8:
                errorMsg = "初始化Node失败";
                break;
            case 9:
                errorMsg = "其他初始化失败";
                break;
            case 10:
                errorMsg = "发送登录请求失败";
                break;
            case 11:
                errorMsg = "已经注销";
                break;
            case 16:
                errorMsg = "正在请求登录";
                break;
            case 17:
                errorMsg = "请求超时";
                break;
            case 18:
                errorMsg = "网络错误";
                break;
            case 19:
                errorMsg = "用户名错误";
                break;
            case 20:
                errorMsg = "密码错误";
                break;
            case 21:
                errorMsg = "拒绝访问";
                break;
            case 22:
                errorMsg = "服务器正忙";
                break;
            case 23:
                errorMsg = "登录错误";
                break;
            case 0: //已经登陆 就不用管了
                return;
            case 32: //用户名冲突 被踢下线了
                errorMsg = "用户名冲突被服务器踢下线";
                break;
            case 300: //锁定mac地址超过限制范围
                errorMsg = "此设备Mac不在允许的范围内";
                break;
            case 301: //此设备已过期
                errorMsg = "此设备已过期";
                break;
            default:
                errorMsg = "登录失败，错误编码["+loginStatus+"]";
        }
        throw new TunnelErrorException(loginStatus, errorMsg );
    }

    /**
	 * 登录系统
	 * @param sCfgPath
	 * @param sysInfo
	 * @throws TunnelErrorException
	 */
	public void login(String sCfgPath,SSysInfo sysInfo) throws TunnelErrorException {
		// Order matters: start the tunnel, wait for the login state to settle, then turn a failing
		// state into an exception.
		tunnelStart(sCfgPath, sysInfo);
        int loginStatus = waitLogining();
        log.info("login status===>"+loginStatus+ "\r\n");
        checkLogin(loginStatus);
	}


	/**
	 * 启动服务
	 * 
	 * @param sCfgPath
	 *            配置文件路径
	 * @param sysInfo
	 *            系统信息
	 */
	public void tunnelStart(String sCfgPath, SSysInfo sysInfo) throws TunnelErrorException {
		// On Mac, sCfgPath is joined to "pgTunnelStatic" with no separator, so it must end with
		// one, e.g. "/app/bin/" gives "/app/bin/pgTunnelStatic". sSysInfo is not used on that
		// path.
		int iErr = 0;
		String sSysInfo = sysInfo.toString();
		if (!Os.getName().startsWith("Mac")) {
			iErr = pgJniTunnel.Start(sCfgPath, sSysInfo);
		} else {
			try {
                // exec returns once the process is launched and does not wait for it. An exec
                // failure becomes 404, which checkSuccess reports as "系统发生【404】错误".
                runUnixCommond(sCfgPath + "pgTunnelStatic");
			} catch (Exception e) {
				iErr = 404;
			}
		}
        log.info("pgJniTunnel.Start===>"+iErr);
        checkSuccess("Start",iErr);
	}


	/**
	 * 停止服务
	 */
	public void tunnelStop() {
		// On Mac, every pgTunnelStatic process is killed with signal 9; an exec failure is only
		// printed.
		if (!Os.getName().startsWith("Mac")) {
			pgJniTunnel.Stop();
		} else {
			try {
                runUnixCommond("killall -9 pgTunnelStatic");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	
    /**
	 * 设置配置信息
	 * @param cfgParam
	 * @throws TunnelErrorException 
	 */
	public void setCfgParam(String cfgParam) throws TunnelErrorException {
		// Passes a raw config string straight to the native layer; used on non-Mac hosts by the
		// Tunnelcfg overload.
		int iErr = pgJniTunnel.SetCfgParam(cfgParam);
	    checkSuccess("SetCfgParam",iErr);
	}
	/**
	 * 适配MAC 重启服务
	 * @param cfgParam
	 * @param cfgPath
	 * @throws TunnelErrorException 
	 */
	public void setCfgParam(Tunnelcfg cfgParam,String cfgPath) throws TunnelErrorException {
	    // On Mac: kill the running process, wait 1 s, then write cfgParam.toString() to
	    // cfgPath/pgTunnelStatic.cfg. Any failure becomes code 404 "登录失败".
	    if(Os.getName().startsWith("Mac")){
	        try {
                runUnixCommond("killall -9 pgTunnelStatic");
                Thread.sleep(1000);
                reWriteTunnelCfg(cfgPath + File.separator + "pgTunnelStatic.cfg", cfgParam.toString());
            } catch (Exception e) {
                e.printStackTrace();
                throw new TunnelErrorException(404,"登录失败");
            }
        }else{
            setCfgParam(cfgParam.toString());
        }
	}

	
	/**
	 * 运行unix命令
	 * @param cmd
	 * @return
	 * @throws IOException
	 */
	public Process runUnixCommond(String cmd) throws IOException {
		// Runtime.exec(String) splits the command on whitespace and runs it without a shell, so a
		// path containing spaces is split into separate arguments.
		return Runtime.getRuntime().exec(cmd);
	}

	/**
	 * 获取系统信息
	 * 
	 * @param cfgPath
	 *            配置文件路径
	 * @return
     * @throws TunnelErrorException
     */
	public pgJniTunnel.OutSysInfo sysInfo(String cfgPath) throws TunnelErrorException {
		// Same pattern for the getters below: allocate the output holder, let the native call fill
		// it, then check the returned code.
		pgJniTunnel.OutSysInfo sysInfo = new pgJniTunnel.OutSysInfo();
		int iErr = pgJniTunnel.SysInfo(cfgPath, sysInfo);
        checkSuccess("SysInfo",iErr);
		return sysInfo;
	}
	

	/**
	 * 获取管道模块的版本信息
	 * @return
     * @throws TunnelErrorException
     */
	public pgJniTunnel.OutVersion versionGet() throws TunnelErrorException {
		pgJniTunnel.OutVersion version = new pgJniTunnel.OutVersion();
		int iErr = pgJniTunnel.VersionGet(version);
        checkSuccess("VersionGet",iErr);
		return version;
	}

	/**
	 * 获取管道当前入网状态
	 * @return
     * @throws TunnelErrorException
     */

	public pgJniTunnel.OutStatus statusGet(int uOption) throws TunnelErrorException {
		pgJniTunnel.OutStatus status = new pgJniTunnel.OutStatus();
		// -1 is overwritten on both branches before it is checked.
		int iErr = -1;
		if (!Os.getName().startsWith("Mac")) {
			iErr = pgJniTunnel.StatusGet(uOption, status);
		} else {
			// On Mac, the native query is skipped and treated as success, so the returned status
			// has not been filled.
			iErr = 0;
		}
        checkSuccess("StatusGet",iErr);
		return status;
	}

	/**
	 * 设置登录相关内容
	 * @param passcode
     * @throws TunnelErrorException
     */
	public void domainSet(String passcode) throws TunnelErrorException {
		int iErr = pgJniTunnel.DomainSet(passcode);
		checkSuccess("DomainSet",iErr);
	}

	/**
	 * 获取域名信息
	 * 
	 * @return
     * @throws TunnelErrorException
     */
	public pgJniTunnel.OutDomain domainGet() throws TunnelErrorException {
		pgJniTunnel.OutDomain domain = new pgJniTunnel.OutDomain();
		int iErr = pgJniTunnel.DomainGet(domain);
        checkSuccess("DomainGet",iErr);
		return domain;
	}

	/**
	 * 设置注释信息
	 * 
     * @throws TunnelErrorException
     */
	public void commentSet(String comment) throws TunnelErrorException {
		int iErr = pgJniTunnel.CommentSet(comment);
        checkSuccess("CommentSet",iErr);
	}


	public pgJniTunnel.OutComment commentGet() throws TunnelErrorException {
		pgJniTunnel.OutComment comment = new pgJniTunnel.OutComment();
		int iErr = pgJniTunnel.CommentGet(comment);
        checkSuccess("CommentGet",iErr);
		return comment;
	}

	public void tunnelSet(String passcode, String comment) throws TunnelErrorException {
		int iErr = pgJniTunnel.TunnelSet(passcode, comment);
	    checkSuccess("TunnelSet",iErr);
	}


	public pgJniTunnel.OutPeerInfo peerInfoGet(String peerID) throws TunnelErrorException {
		pgJniTunnel.OutPeerInfo peerInfo = new pgJniTunnel.OutPeerInfo();
		int iErr = pgJniTunnel.PeerInfoGet(peerID, peerInfo);
        checkSuccess("PeerInfoGet",iErr);
		return peerInfo;
	}


	public pgJniTunnel.OutClientAddr connectAdd(String session,String peerID, int uType,
			int uEncrypt, String lpszListenAddr, String lpszClientAddr) throws TunnelErrorException {
		// Native layer fills in the client address it assigned to the new connection.
		pgJniTunnel.OutClientAddr lpstClientAddr = new pgJniTunnel.OutClientAddr();
		int iErr = pgJniTunnel.ConnectAdd(session,peerID, uType, uEncrypt, lpszListenAddr,
				lpszClientAddr, lpstClientAddr);
        checkSuccess("ConnectAdd",iErr);

		return lpstClientAddr;
	}
	
	public void connectDelete(String session,String peerID, int uType,
			int uEncrypt, String lpszListenAddr, String lpszClientAddr) throws TunnelErrorException {
		int iErr = pgJniTunnel.ConnectDelete(session,peerID, uType, uEncrypt, lpszListenAddr,
				lpszClientAddr);
        checkSuccess("ConnectDelete",iErr);
	}
	
	
	public pgJniTunnel.OutClientAddr connectQuery(String peerID, int uType,
			int uEncrypt, String listenAddr) throws TunnelErrorException {
		pgJniTunnel.OutClientAddr clientAddr = new pgJniTunnel.OutClientAddr();
		int iErr = pgJniTunnel.ConnectQuery(peerID, uType, uEncrypt, listenAddr, clientAddr);
        checkSuccess("ConnectQuery",iErr);
		return clientAddr;
	}

	public void connectLocalDelete(String session,String clientAddr) throws TunnelErrorException {
		int iErr = pgJniTunnel.ConnectLocalDelete(session,clientAddr);
        checkSuccess("ConnectLocalDelete",iErr);
	}
	
	
	public pgJniTunnel.OutConnectInfo connectLocalQuery( String clientAddr) throws TunnelErrorException {
		pgJniTunnel.OutConnectInfo connectInfo = new pgJniTunnel.OutConnectInfo();
		int iErr = pgJniTunnel.ConnectLocalQuery(clientAddr, connectInfo);
        checkSuccess("ConnectLocalQuery",iErr);
		return connectInfo;
	}
	
	
	public pgJniTunnel.OutData userExtend(String requestData ,int timeout) throws TunnelErrorException {
		 pgJniTunnel.OutData replyData = new pgJniTunnel.OutData();
		 int iErr = pgJniTunnel.UserExtend(requestData, replyData,timeout);
         checkSuccess("UserExtend",iErr);
		 return replyData;
	}

	
	public pgJniTunnel.OutData pushGet(int timeout) throws TunnelErrorException {
		 pgJniTunnel.OutData pushData = new pgJniTunnel.OutData();
		 // Timeout is passed through unchanged; getMsgAndOffline uses 30*1000.
		 int iErr = pgJniTunnel.PushGet(pushData,timeout);
         checkSuccess("PushGet",iErr);
		 return pushData;
	}
 	
	public pgJniTunnel.OutSelf selfGet() throws TunnelErrorException {
		pgJniTunnel.OutSelf self = new pgJniTunnel.OutSelf();
		int iErr = pgJniTunnel.SelfGet(self);
        checkSuccess("SelfGet",iErr);
		return self;
	}
	
	public pgJniTunnel.OutConnectInfo connectEnum( int index) throws TunnelErrorException {
		pgJniTunnel.OutConnectInfo connectInfo = new pgJniTunnel.OutConnectInfo();
		// Connections are read one at a time by index; callers pick the index range themselves.
		int iErr = pgJniTunnel.ConnectEnum(index, connectInfo);
        checkSuccess("ConnectEnum",iErr);
		return connectInfo;
	}


	/**
	 * Private constructor, so instances come only from getInstance.
	 */
	private PgJniTunnelProxy() {

	}

	public static PgJniTunnelProxy getInstance() {
		// Returns a new object on every call, so each caller has its own threadFlag; setThreadFlag
		// on one instance does not stop a thread started from another.
		return new PgJniTunnelProxy();
	}
}
