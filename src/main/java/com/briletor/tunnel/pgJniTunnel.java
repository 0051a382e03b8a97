/*
 * Declares the Java side of a JNI binding to a native tunnel library: the static block loads the
 * library once when the class is initialized, and each operation is a static native method that
 * returns an int code from TUNNEL_ERROR. Any other result comes back through a small mutable
 * holder from the Out* classes. The caller creates the holder, passes it in, checks the returned
 * code and then reads the holder's public field. The nested constant classes and enums supply the
 * integer values used for status queries, login states, connection kinds, tunnel type and the
 * encryption flag.
 */
package com.briletor.tunnel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 此类为和动态库的交互类，类方法名、变量名和动态库中要一致
 */
public class pgJniTunnel
{
    /**
     * Used only by the static initializer, to report a failed library load.
     */
    private static Logger log = LoggerFactory.getLogger(pgJniTunnel.class);

    // pgJniTunnel动态库名字，不含lib前缀和.so后缀。
    public static final String PG_MODE_LIB = "pgJniTunnel";

    // Jni接口提供的错误码
    public static final class TUNNEL_ERROR
    {
        /**
         * Zero is the only success value and every failure code is negative, so a result below
         * zero means the call failed.
         */
        public static final int PG_TUNNEL_ERROR_OK = 0; // 没有错误
        public static final int PG_TUNNEL_ERROR_SYSTEM = -1; // 系统错误
        public static final int PG_TUNNEL_ERROR_BADPARAM = -2; // 参数错误
        public static final int PG_TUNNEL_ERROR_BADSTATUS = -6; // 状态错误
        public static final int PG_TUNNEL_ERROR_BADUSER = -8; // 无效的用户
        public static final int PG_TUNNEL_ERROR_NETWORK = -11; // 网络故障
        public static final int PG_TUNNEL_ERROR_TIMEOUT = -12; // 超时错误
        public static final int PG_TUNNEL_ERROR_REJECT = -13; // 请求被拒绝
        public static final int PG_TUNNEL_ERROR_BUSY = -14; // 忙
        public static final int PG_TUNNEL_ERROR_NOEXIST = -18;// 要访问的设备不存在
        public static final int PG_TUNNEL_ERROR_NOIMP = -127;// 本功能未实现
    }

    // 获取当前服务器与客户端连接状态，目前只有PG_TUNNEL_GET_STA_LOGIN,这一个状态.
    public static final class TUNNEL_GET_STA
    {
        /**
         * Passed as iGetType to StatusGet; the answer is written into OutStatus.iStatus as one of
         * the TUNNEL_STA_LOGIN values.
         */
        public static final int PG_TUNNEL_GET_STA_LOGIN = 0; // 服务连接状态
    }

    /**
     * These are status values read from OutStatus.iStatus, not return codes, and the two number
     * spaces overlap: 0 means success in both, but -1 and similar negatives appear only as return
     * codes.
     */
    public static final class TUNNEL_STA_LOGIN
    {
        public static final int PG_TUNNEL_STA_LOGIN_SUCCESS = 0x00000000; // 状态正常
        public static final int PG_TUNNEL_STA_LOGIN_CONFIG = 0x00000004; // 重新加载配置文件
        public static final int PG_TUNNEL_STA_LOGIN_SYSINFO = 0x00000005; // 重新获取系统信息
        public static final int PG_TUNNEL_STA_LOGIN_RESOLUTION = 0x00000006; // 重新解析服务器域名地址
        public static final int PG_TUNNEL_STA_LOGIN_BUILDACCOUNT = 0x00000007; // 重新创建账号
        public static final int PG_TUNNEL_STA_LOGIN_INITNODE = 0x00000008; // 重新初始化节点
        public static final int PG_TUNNEL_STA_LOGIN_INITFAILED = 0x00000009; // 初始化失败
        public static final int PG_TUNNEL_STA_LOGIN_LOGINFAILED = 0x0000000A; // 账号登录失败
        public static final int PG_TUNNEL_STA_LOGIN_LOGOUTED = 0x0000000B; // 账号保持登出状态
        public static final int PG_TUNNEL_STA_LOGIN_REQUESTING = 0x00000010; // 正在重连中
        public static final int PG_TUNNEL_STA_LOGIN_TIMEOUT = 0x00000011; // 连接超时
        public static final int PG_TUNNEL_STA_LOGIN_NETWORK = 0x00000012; // 网络故障
        public static final int PG_TUNNEL_STA_LOGIN_BADUSER = 0x00000013; // 用户名错误
        public static final int PG_TUNNEL_STA_LOGIN_BADPASS = 0x00000014; // 密码错误
        public static final int PG_TUNNEL_STA_LOGIN_REJECT = 0x00000015; // 服务拒绝
        public static final int PG_TUNNEL_STA_LOGIN_BUSY = 0x00000016; // 服务忙
        public static final int PG_TUNNEL_STA_LOGIN_FAILED = 0x00000017; // 登录状态，服务未初始化
        public static final int PG_TUNNEL_STA_LOGIN_KICKOUT = 0x00000020; // 登录被踢出
        public static final int PG_TUNNEL_STA_LOGIN_UNKNOWN = 0x000000FF; // 不明状态

        /**
         * Both MAC values below have this 0x100 bit set, for example 0x12C = 0x100 + 0x2C, so
         * (status & PG_TUNNEL_STA_LOGIN_EXTEND) != 0 holds for them and for no status value above
         * it.
         */
        public static final int PG_TUNNEL_STA_LOGIN_EXTEND = 0x00000100; // 扩展标志

        public static final int PG_TUNNEL_STA_LOGIN_MAC_ERROR = 0x0000012C; // MAC 地址错误
        public static final int PG_TUNNEL_STA_LOGIN_VALIDITYTIME_ERROR = 0x0000012D;// MAC 有效期错误
    }

    // 链接类型
    public enum TUNNEL_TYPE
    {
        /**
         * getId gives the integer form of each constant, TCP being 0 and HTTP 1.
         */
        TCP(0, "TCP"), HTTP(1, "HTTP");
        private int id;
        private String name;

        public int getId()
        {
            return id;
        }

        /**
         * Enum constants are single instances shared across the JVM, so calling setId or setName
         * changes the value that every user of that constant sees.
         */
        public void setId(int id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        TUNNEL_TYPE(int id, String name)
        {
            this.id = id;
            this.name = name;
        }
    }

    // 是否加密
    public enum TUNNEL_ENCRYPT
    {
        /**
         * The ids 0 and 1 line up with OutConnectInfo.iEncrypt, where 1 marks an encrypted
         * mapping.
         */
        NOT_ENCRYPT(0, "不加密"), ENCRYPT(1, "加密");
        private int id;
        private String name;

        public int getId()
        {
            return id;
        }

        /**
         * As with TUNNEL_TYPE, this setter mutates a constant shared by the whole JVM.
         */
        public void setId(int id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        TUNNEL_ENCRYPT(int id, String name)
        {
            this.id = id;
            this.name = name;
        }
    }

    // 链接方式
    public static final class TUNNEL_CNNT
    {
        /**
         * The values are not contiguous. Every IPv4 kind is below 32, every IPv6 kind is from 32
         * to 41, and Offline sits far above both, so ranges can be told apart by comparison.
         */
        public static final int PG_TUNNEL_CNNT_Unknown = 0; // 未知
        public static final int PG_TUNNEL_CNNT_IPV4_Pub = 4; // IPv4地址
        public static final int PG_TUNNEL_CNNT_IPV4_NATConeFull = 5; // IPv4地址锥形端口NAT(完全锥型)
        public static final int PG_TUNNEL_CNNT_IPV4_NATConeHost = 6; // IPv4地址锥形端口NAT(地址受限锥型)
        public static final int PG_TUNNEL_CNNT_IPV4_NATConePort = 7; // IPv4地址锥形端口NAT(端口受限锥型)
        public static final int PG_TUNNEL_CNNT_IPV4_NATSymmet = 8; // IPv4地址随机端口NAT
        public static final int PG_TUNNEL_CNNT_IPV4_Private = 12; // IPv4局域网
        public static final int PG_TUNNEL_CNNT_IPV4_NATLoop = 13; // IPv4回环地址
        public static final int PG_TUNNEL_CNNT_IPV4_TunnelTCP = 16; // IPv4穿透通道TCP
        public static final int PG_TUNNEL_CNNT_IPV4_TunnelHTTP = 17; // IPv4穿透通道HTTP
        public static final int PG_TUNNEL_CNNT_IPV4_PeerFwd = 24; // 对等转发
        public static final int PG_TUNNEL_CNNT_IPV6_Pub = 32; // IPv6地址
        public static final int PG_TUNNEL_CNNT_IPV6_TunnelTCP = 40; // IPv6穿透通道TCP
        public static final int PG_TUNNEL_CNNT_IPV6_TunnelHTTP = 41; // IPv6穿透通道HTTP
        /**
         * 65535 is 0xFFFF, the largest unsigned 16-bit value.
         */
        public static final int PG_TUNNEL_CNNT_Offline = 65535; // 未在线
    }

    /**
     * Holder for the client address written by ConnectAdd and ConnectQuery; it starts as an empty
     * string, so it stays empty if the native side leaves it untouched.
     */
    public static class OutClientAddr
    {
        public String sClientAddr = "";
    }

    public static class OutStatus
    {
        /**
         * The default 0 equals PG_TUNNEL_STA_LOGIN_SUCCESS, so a holder that was never written
         * reads as a normal status; check the code returned by StatusGet before trusting this
         * field.
         */
        public int iStatus = 0;
    }

    public static class OutSysInfo
    {
        /**
         * Unlike most holders this one starts as null rather than an empty string, so callers
         * reading it after a failed SysInfo must handle null.
         */
        public String SysInfo = null;
    }

    public static class OutPeerInfo
    {
        /**
         * The String fields here carry no initializer, so each one is null until the native
         * PeerInfoGet writes it.
         */
        public String sPeerID;

        /**
         * 节点类型: 1:客户端用户;2:客户端设备;6:服务端设备;7:服务端存储;8:服务端业务;
         * 16:服务器
         */
        public int iType = 0;

        // 参考TUNNEL_CNNT
        public String sAddrLocal;
        public String sAddrRemote;
        // 通道服务器的IP地址
        public String sTunnelLocal;
        public String sTunnelRemote;
        // 私有地址，同Progmac中的内网IP
        public String sPrivateRemote;
    }

    public static class OutVersion
    {
        /**
         * Starts as null; VersionGet is expected to fill it.
         */
        public String sVersion;
    }

    public static class OutDomain
    {
        public String sDomain = "";
    }

    public static class OutComment
    {
        public String sComment = "";
    }

    /**
     * Filled by ConnectLocalQuery and ConnectEnum; its fields mirror the peer, listen address,
     * type and encryption arguments that ConnectAdd takes. All the String fields stay null unless
     * they are written.
     */
    public static class OutConnectInfo
    {
        public String sPeerID;
        public String sListenAddr;
        public String sClientAddr;
        public int iType;
        // 1:加密
        public int iEncrypt;
    }

    public static class OutSelf
    {
        public String sSelf = "";
    }

    public static class OutData
    {
        public String sData = "";
    }

    /**
     * Rethrowing makes class initialization fail. The first use of any member then throws the load
     * error, later uses throw NoClassDefFoundError, and no native method can be called without the
     * library.
     */
    static
    {
        try
        {
            System.loadLibrary(PG_MODE_LIB);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            log.error("加载pgJniTunnel错误，加载失败");
            throw e;
        }
    }
    
    /**
     * 启动通道
     * @param sCfgPath pgConfigPPNT配置文件路径,ANSI or UTF8格式。
     * @param sParam 备用参数,可以为空。后期扩展功能
     * 
     * @return ErrorCode 错误码,如：PG_TUNNEL_ERROR_BADSTATUS
     */
    public native static int Start(String sCfgPath, String sParam);

    /**
     * 停止通道
     */
    public native static void Stop();

    /**
     * 保持账号和密码，存储到配置文件中
     */
    public native static int SetCfgParam(String sCfgParam);

    /**
     * 获取系统信息,只是编码不同
     */
    public native static int SysInfo(String sSysInfoIn, OutSysInfo sSysInfoout);

    /**
     * 获取系统版本信息
     */
    public native static int VersionGet(OutVersion sVersion);

    /**
     * 获取当前服务器与客户端连接状态，目前只有TUNNEL_GET_STA_LOGIN,这一个状态.
     * PG_TUNNEL_STA_LOGIN_SUCCESS 状态正常
     */
    public native static int StatusGet(int iGetType, OutStatus oStatus);

    /**
     * 设置域名
     */
    public native static int DomainSet(String sDomain);

    /**
     * 获取域名
     */
    public native static int DomainGet(OutDomain oDomain);

    /**
     * 设置备注
     */
    public native static int CommentSet(String sComment);

    /**
     * 获取备注
     */
    public native static int CommentGet(OutComment oComment);

    /**
     * 设置其他信息
     */
    public native static int TunnelSet(String sTunnelName, String sTunnelParam);

    /**
     * 获取节点信息
     */
    public native static int PeerInfoGet(String sPeerID, OutPeerInfo oPeerInfo);

    /**
     * 添加端口映射
     */
    public native static int ConnectAdd(String sPeerID, String sListenAddr, int iType, int iEncrypt,
            String sServiceAddr, String sServiceParam, OutClientAddr sClientAddr);

    /**
     * 删除端口映射
     */
    public native static int ConnectDelete(String sPeerID, String sListenAddr, int iType, int iEncrypt,
            String sServiceAddr, String sServiceParam);

    /**
     * 查询端口映射
     */
    public native static int ConnectQuery(String sPeerID, int iType, int iEncrypt, String sListenAddr,
            OutClientAddr outClientAddr);

    /**
     * 删除本地的映射
     */
    public native static int ConnectLocalDelete(String sPeerID, String sListenAddr);

    /**
     * 查询端口映射
     */
    public native static int ConnectLocalQuery(String sPeerID, OutConnectInfo oConnectInfo);

    /**
     * 用于高级设置或控制
     */
    public native static int UserExtend(String sExtend, OutData oData, int iExtendType);

    /**
     * 用于上报一些数据
     */
    public native static int PushGet(OutData oData, int iDataType);

    /**
     * 获取本节点信息
     */
    public native static int SelfGet(OutSelf oSelf);

    /**
     * 列举端口映射
     */
    public native static int ConnectEnum(int iIndex, OutConnectInfo oConnectInfo);
}
