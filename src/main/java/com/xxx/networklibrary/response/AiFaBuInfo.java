/*
 * Models a version-check result as a success flag plus a Data object that groups a Version and an
 * App. Every type here is a plain serializable holder with getters and setters and no logic.
 * Nothing here creates Data, Version or App, so callers that read getData().getVersion() must
 * null-check each step.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public class AiFaBuInfo implements Serializable {


    private Data data;
    /**
     * The boxed Boolean starts as false rather than null, but setSuccess accepts null, and
     * unboxing a null getSuccess() throws a NullPointerException.
     */
    private Boolean success = false;

    public final Data getData() {
        return data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public final Boolean getSuccess() {
        return success;
    }

    public final void setSuccess(Boolean success) {
        this.success = success;
    }


    /**
     * Static nested, so it can be created and serialized without an enclosing AiFaBuInfo.
     */
    public final static class Data implements Serializable{
        private Version version;
        private App app;

        public final Version getVersion() {
            return version;
        }

        public final void setVersion(Version version) {
            this.version = version;
        }

        public final App getApp() {
            return app;
        }

        public final void setApp(App app) {
            this.app = app;
        }


    }
    public final static class App implements Serializable{
        private String createAt;

        public final String getCreateAt() {
            return createAt;
        }

        public final void setCreateAt(String createAt) {
            this.createAt = createAt;
        }
    }
    /**
     * Inner, non-static class: creating one needs an enclosing AiFaBuInfo instance, and
     * serializing it also writes that enclosing object.
     */
    public final class Version implements Serializable{
        private String versionCode; // 版本号 XY Z
        private String versionStr; // 版本名称 X.Y.Z
        private String installUrl;

        public final String getVersionCode() {
            return versionCode;
        }

        public final void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public final String getVersionStr() {
            return versionStr;
        }

        public final void setVersionStr(String versionStr) {
            this.versionStr = versionStr;
        }

        public final String getInstallUrl() {
            return installUrl;
        }

        public final void setInstallUrl(String installUrl) {
            this.installUrl = installUrl;
        }
    }

}
