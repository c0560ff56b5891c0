/*
 * Holds five reply fields that can only be written through setters. The class has no getters, so
 * its own methods never read the stored values back. status defaults to 0 and the string fields to
 * null.
 */
package com.ixteria.video_plugin.realplay.network.mag.result;

/**
 * 云台控制返回结果（MAG ptz 应答）
 */
public class PTZResult {
    private String version;
    private String sequence;
    private String commandType;
    private String command;
    private int status;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
