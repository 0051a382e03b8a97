/*
 * Stand-in for the tunnel engine's native library (libpgJniTunnel), which can't be had here.
 * It implements the native methods of com.briletor.tunnel.pgJniTunnel for one process, in
 * memory: it keeps the config, logs in from what the config file holds (no network, no
 * licence, MAC or expiry decision), keeps port mappings and settings, and takes the service's
 * messages from a file named "push" in the (Home) folder.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define ERR_SYSTEM -1
#define ERR_BADPARAM -2
#define ERR_BADSTATUS -6
#define ERR_TIMEOUT -12
#define ERR_REJECT -13
#define ERR_NOEXIST -18
#define STA_OK 0
#define STA_LOGOUTED 11
#define STA_BADUSER 19
#define STA_BADPASS 20
#define MAX_MAPS 256
#define LEN 1024

typedef struct {
    char peer[LEN], listen[LEN], client[LEN];
    int type, encrypt;
} Mapping;

static char *cfg, *domain, *comment, *tunnelName, *tunnelParam;
static char user[LEN], home[LEN];
static int status = STA_LOGOUTED;
static Mapping maps[MAX_MAPS];
static int mapCount;

static char *dupStr(JNIEnv *env, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *r = strdup(c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void keep(char **dst, JNIEnv *env, jstring s) {
    free(*dst);
    *dst = dupStr(env, s);
}

static void copyStr(char *dst, JNIEnv *env, jstring s) {
    char *c = dupStr(env, s);
    snprintf(dst, LEN, "%s", c);
    free(c);
}

static void setStr(JNIEnv *env, jobject o, const char *field, const char *value) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, "Ljava/lang/String;");
    (*env)->SetObjectField(env, o, id, (*env)->NewStringUTF(env, value ? value : ""));
}

static void setInt(JNIEnv *env, jobject o, const char *field, int value) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, "I");
    (*env)->SetIntField(env, o, id, value);
}

static void mkdirs(const char *path) {
    char buf[LEN];
    snprintf(buf, sizeof buf, "%s", path);
    for (char *p = buf + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(buf, 0755);
            *p = '/';
        }
    }
    mkdir(buf, 0755);
}

/* value of "(Name){value}" in text, "" when absent */
static void tagValue(const char *text, const char *tag, char *out) {
    const char *p = strstr(text, tag), *end;
    out[0] = 0;
    if (p && (end = strchr(p += strlen(tag), '}')) && end - p < LEN) {
        memcpy(out, p, end - p);
        out[end - p] = 0;
    }
}

static int findMap(const char *peer, int type, int encrypt, const char *listen, const char *client) {
    for (int i = 0; i < mapCount; i++) {
        Mapping *m = &maps[i];
        if (client ? !strcmp(m->client, client)
                   : !strcmp(m->peer, peer) && m->type == type && m->encrypt == encrypt && !strcmp(m->listen, listen)) {
            return i;
        }
    }
    return -1;
}

static int removeMap(int i) {
    if (i < 0) return ERR_NOEXIST;
    maps[i] = maps[--mapCount];
    return 0;
}

static void fillInfo(JNIEnv *env, jobject o, Mapping *m) {
    setStr(env, o, "sPeerID", m->peer);
    setStr(env, o, "sListenAddr", m->listen);
    setStr(env, o, "sClientAddr", m->client);
    setInt(env, o, "iType", m->type);
    setInt(env, o, "iEncrypt", m->encrypt);
}

#define FN(name) JNICALL Java_com_briletor_tunnel_pgJniTunnel_##name
#define NEED_LOGIN if (status != STA_OK) return ERR_BADSTATUS

JNIEXPORT jint FN(SetCfgParam)(JNIEnv *env, jclass c, jstring sCfgParam) {
    char *text = dupStr(env, sCfgParam);
    if (!*text) {
        free(text);
        return ERR_BADPARAM;
    }
    free(cfg);
    cfg = text;
    return 0;
}

JNIEXPORT jint FN(Start)(JNIEnv *env, jclass c, jstring sCfgPath, jstring sParam) {
    char path[LEN], pass[LEN], text[65536], *slash;
    copyStr(path, env, sCfgPath);
    mapCount = 0;
    status = STA_LOGOUTED;
    if ((slash = strrchr(path, '/')) && slash != path) {
        *slash = 0;
        mkdirs(path);
        *slash = '/';
    }
    FILE *f = fopen(path, "w");
    if (!f) return ERR_SYSTEM;
    fputs(cfg ? cfg : "", f);
    fclose(f);
    if (!(f = fopen(path, "r"))) return ERR_SYSTEM;
    text[fread(text, 1, sizeof text - 1, f)] = 0;
    fclose(f);
    tagValue(text, "(User){", user);
    tagValue(text, "(Pass){", pass);
    tagValue(text, "(Home){", home);
    if (*home) mkdirs(home);
    status = !*user ? STA_BADUSER : !*pass ? STA_BADPASS : STA_OK;
    return 0;
}

JNIEXPORT void FN(Stop)(JNIEnv *env, jclass c) {
    status = STA_LOGOUTED;
    mapCount = 0;
}

JNIEXPORT jint FN(StatusGet)(JNIEnv *env, jclass c, jint type, jobject out) {
    if (type != 0) return ERR_BADPARAM;
    setInt(env, out, "iStatus", status);
    return 0;
}

JNIEXPORT jint FN(SysInfo)(JNIEnv *env, jclass c, jstring in, jobject out) {
    (*env)->SetObjectField(env, out, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, out),
            "SysInfo", "Ljava/lang/String;"), in);
    return 0;
}

JNIEXPORT jint FN(VersionGet)(JNIEnv *env, jclass c, jobject out) {
    setStr(env, out, "sVersion", "pgJniTunnel stand-in 1.0");
    return 0;
}

JNIEXPORT jint FN(DomainSet)(JNIEnv *env, jclass c, jstring s) {
    NEED_LOGIN;
    keep(&domain, env, s);
    return 0;
}

JNIEXPORT jint FN(DomainGet)(JNIEnv *env, jclass c, jobject out) {
    NEED_LOGIN;
    setStr(env, out, "sDomain", domain);
    return 0;
}

JNIEXPORT jint FN(CommentSet)(JNIEnv *env, jclass c, jstring s) {
    NEED_LOGIN;
    keep(&comment, env, s);
    return 0;
}

JNIEXPORT jint FN(CommentGet)(JNIEnv *env, jclass c, jobject out) {
    NEED_LOGIN;
    setStr(env, out, "sComment", comment);
    return 0;
}

JNIEXPORT jint FN(TunnelSet)(JNIEnv *env, jclass c, jstring name, jstring param) {
    NEED_LOGIN;
    keep(&tunnelName, env, name);
    keep(&tunnelParam, env, param);
    return 0;
}

JNIEXPORT jint FN(SelfGet)(JNIEnv *env, jclass c, jobject out) {
    NEED_LOGIN;
    setStr(env, out, "sSelf", user);
    return 0;
}

JNIEXPORT jint FN(PeerInfoGet)(JNIEnv *env, jclass c, jstring peerID, jobject out) {
    char peer[LEN];
    NEED_LOGIN;
    copyStr(peer, env, peerID);
    for (int i = 0; i < mapCount; i++) {
        if (!strcmp(maps[i].peer, peer)) {
            setStr(env, out, "sPeerID", peer);
            setStr(env, out, "sAddrRemote", maps[i].listen);
            return 0;
        }
    }
    return ERR_NOEXIST;
}

JNIEXPORT jint FN(ConnectAdd)(JNIEnv *env, jclass c, jstring session, jstring peerID, jint type,
        jint encrypt, jstring listenAddr, jstring clientAddr, jobject out) {
    Mapping m;
    NEED_LOGIN;
    copyStr(m.peer, env, peerID);
    copyStr(m.listen, env, listenAddr);
    copyStr(m.client, env, clientAddr);
    m.type = type;
    m.encrypt = encrypt;
    for (int i = 0; i < mapCount; i++) {
        if (!strcmp(maps[i].peer, m.peer) && maps[i].type == type && !strcmp(maps[i].listen, m.listen)) {
            return ERR_REJECT;
        }
    }
    if (mapCount == MAX_MAPS) return ERR_REJECT;
    maps[mapCount++] = m;
    setStr(env, out, "sClientAddr", m.client);
    return 0;
}

JNIEXPORT jint FN(ConnectDelete)(JNIEnv *env, jclass c, jstring session, jstring peerID, jint type,
        jint encrypt, jstring listenAddr, jstring clientAddr) {
    char peer[LEN], listen[LEN];
    NEED_LOGIN;
    copyStr(peer, env, peerID);
    copyStr(listen, env, listenAddr);
    return removeMap(findMap(peer, type, encrypt, listen, NULL));
}

JNIEXPORT jint FN(ConnectQuery)(JNIEnv *env, jclass c, jstring peerID, jint type, jint encrypt,
        jstring listenAddr, jobject out) {
    char peer[LEN], listen[LEN];
    NEED_LOGIN;
    copyStr(peer, env, peerID);
    copyStr(listen, env, listenAddr);
    int i = findMap(peer, type, encrypt, listen, NULL);
    if (i < 0) return ERR_NOEXIST;
    setStr(env, out, "sClientAddr", maps[i].client);
    return 0;
}

JNIEXPORT jint FN(ConnectLocalDelete)(JNIEnv *env, jclass c, jstring session, jstring clientAddr) {
    char client[LEN];
    NEED_LOGIN;
    copyStr(client, env, clientAddr);
    return removeMap(findMap(NULL, 0, 0, NULL, client));
}

JNIEXPORT jint FN(ConnectLocalQuery)(JNIEnv *env, jclass c, jstring clientAddr, jobject out) {
    char client[LEN];
    NEED_LOGIN;
    copyStr(client, env, clientAddr);
    int i = findMap(NULL, 0, 0, NULL, client);
    if (i < 0) return ERR_NOEXIST;
    fillInfo(env, out, &maps[i]);
    return 0;
}

JNIEXPORT jint FN(ConnectEnum)(JNIEnv *env, jclass c, jint index, jobject out) {
    NEED_LOGIN;
    if (index < 0 || index >= mapCount) return ERR_NOEXIST;
    fillInfo(env, out, &maps[index]);
    return 0;
}

JNIEXPORT jint FN(UserExtend)(JNIEnv *env, jclass c, jstring request, jobject out, jint type) {
    NEED_LOGIN;
    char *text = dupStr(env, request);
    setStr(env, out, "sData", text);
    free(text);
    return 0;
}

JNIEXPORT jint FN(PushGet)(JNIEnv *env, jclass c, jobject out, jint timeoutMs) {
    char path[LEN + 8], text[65536];
    NEED_LOGIN;
    snprintf(path, sizeof path, "%s/push", home);
    for (int waited = 0; waited <= timeoutMs; waited += 100) {
        FILE *f = fopen(path, "r");
        if (f) {
            size_t n = fread(text, 1, sizeof text - 1, f);
            fclose(f);
            if (n > 0) { /* an empty file is still being written */
                text[n] = 0;
                unlink(path);
                setStr(env, out, "sData", text);
                return 0;
            }
        }
        usleep(100 * 1000);
    }
    return ERR_TIMEOUT;
}
