package org.velreren.video.module.download.exbean;
import org.velreren.video.module.icommunication.ModuleBean;
public class DownloadExBean extends ModuleBean {
 public DownloadExBean() {}
 public DownloadExBean(int a) {}
}
