// Stand-in for the DCloud uni-app SDK (not served): the .wgt package to release.
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
    public String password;
}
