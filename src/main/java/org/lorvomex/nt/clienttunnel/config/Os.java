/*
 * Reads the OS name from system properties. Also keeps a static, shared list of process ids, and
 * its setter swaps the list reference rather than changing the current list's contents.
 */
package org.lorvomex.nt.clienttunnel.config;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Properties;

public class Os {
    public static String getName() {
        Properties props = System.getProperties();
        return props.getProperty("os.name");
    }


    private static List<Long> pptunRunningPid = Lists.newArrayList();

    public static List<Long> getPptunRunningPid() {
        return pptunRunningPid;
    }

    public static void setPptunRunningPid(List<Long> pids) {
        pptunRunningPid = pids;
    }

}
