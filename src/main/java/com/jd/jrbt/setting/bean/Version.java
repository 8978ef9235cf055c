/*
 * Data bean for the reply to a new-version check: Version wraps one VersionInfo, whose public
 * string fields hold the reply's fields, and both classes extend SerializableBean and list their
 * fields in toString. VersionInfo is an inner, non-static class, so each instance is tied to an
 * enclosing Version instance.
 */
package com.jd.jrbt.setting.bean;

import com.selroza.library.base.SerializableBean;

/**
 * 检查新版本返回
 */
public class Version extends SerializableBean {

    private static final long serialVersionUID = -7735183725621448795L;

    public VersionInfo versionInfo;


    @Override
    public String toString() {
        return "Version [versionInfo=" + versionInfo + "]";
    }

    public class VersionInfo extends SerializableBean {
        private static final long serialVersionUID = -3552294411793729165L;

        public String fixInfo;
        public String content;
        public String versionCode;
        public String platform;
        public String title;
        public String url;
        public String version;

        @Override
        public String toString() {
            return "VersionInfo [fixInfo=" + fixInfo + ", content=" + content + ", versionCode=" + versionCode + ", platform=" + platform
                    + ", title=" + title + ", url=" + url + ", version=" + version + "]";
        }


    }
}
