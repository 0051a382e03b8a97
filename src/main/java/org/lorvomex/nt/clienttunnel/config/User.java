/*
 * JAXB-mapped settings record written under a config root element. Access type FIELD binds the
 * fields themselves, so element names follow field names (rememberproxy, not rememberProxy), and
 * propOrder fixes the element sequence. The class is also Serializable with a fixed
 * serialVersionUID. The accessors are plain gets and sets, and toString lists every field,
 * password included.
 */
package org.lorvomex.nt.clienttunnel.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * (config)
 * (username)
 * (autostart)
 * (password)
 * (remember)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "config")
@XmlType(propOrder = {
        "username",
        "autostart",
        "password",
        "remember",
        "popaddr",
        "rememberproxy",
        "proxyaddr"
})
public class User implements Serializable {
    // A fixed id keeps previously serialized instances readable after recompiling, as long as the
    // fields stay compatible.
    private static final long serialVersionUID = 5583160090651974247L;
    private String username;
    private boolean autostart;
    private String password;
    private boolean remember;
    private String popaddr;
    private String proxyaddr;
    private boolean rememberproxy;

    // JAXB needs a no-argument constructor to create instances when unmarshalling the config
    // element.
    public User() {

    }

    // Only the name and autostart are set here. The other strings stay null, and remember and
    // rememberproxy stay false until their setters are called.
    public User(String userName, boolean autostart) {
        this.username = userName;
        this.autostart = autostart;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isAutostart() {
        return autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getPopaddr() {
        return popaddr;
    }

    public void setPopaddr(String popaddr) {
        this.popaddr = popaddr;
    }

    public String getProxyaddr() {
        return proxyaddr;
    }

    public void setProxyaddr(String proxyaddr) {
        this.proxyaddr = proxyaddr;
    }

    // The accessor names differ from the field name. With FIELD access, JAXB ignores these methods
    // and still uses the element name rememberproxy.
    public boolean isRememberProxy() {
        return rememberproxy;
    }

    public void setRememberProxy(boolean rememberProxy) {
        this.rememberproxy = rememberProxy;
    }

    // Produces, for example, User{username='u', autostart=true', password='p', remember=false',
    // popaddr=null, rememberProxy=false, proxyaddr=null}, with the password shown in plain text.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("User{");
        sb.append("username='").append(username).append('\'');
        sb.append(", autostart=").append(autostart).append('\'');
        sb.append(", password='").append(password).append('\'');
        sb.append(", remember=").append(remember).append('\'');
        sb.append(", popaddr=").append(popaddr);
        sb.append(", rememberProxy=").append(rememberproxy);
        sb.append(", proxyaddr=").append(proxyaddr);
        sb.append('}');
        return sb.toString();
    }
}
