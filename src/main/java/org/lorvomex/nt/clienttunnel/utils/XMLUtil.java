/*
 * Both methods delegate to JAXB's static convenience calls, which report failures as unchecked
 * DataBindingException.
 */
package org.lorvomex.nt.clienttunnel.utils;

import java.io.File;

import javax.xml.bind.JAXB;

/**
 * XML 文件与对象互转（JAXB）
 */
public class XMLUtil {

    public static <T> T convertXmlFileToObject(Class<T> clazz, String xmlPath) {
        return JAXB.unmarshal(new File(xmlPath), clazz);
    }

    /**
     * 对象写入 XML 文件，UTF-8，格式化输出
     */
    public static void convertToXml(Object obj, String xmlPath) {
        JAXB.marshal(obj, new File(xmlPath));
    }
}
