/*
 * Callbacks a presenter uses to show the sharing address or hide that panel.
 */
package com.vallaren.file_plugin.foldershare.view.intf;

public interface IFolderShareView {

    void hideFolderShare();

    void showFolderShare(String ipAddress);

}
