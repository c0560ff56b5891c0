/*
 * Holds the fields of a MAG answer to a pan-tilt-zoom command: version, sequence, command type,
 * command and a numeric status. The class shown has setters only.
 */
package com.ixvivel.singlelive.bean;

/**
 * 云台控制返回结果(MagMessage)
 */
public class PTZResult {
    private String Version;
    private String Sequence;
    private String CommandType;
    private String Command;
    private int Status;

    public void setVersion(String version) {
        Version = version;
    }

    public void setSequence(String sequence) {
        Sequence = sequence;
    }

    public void setCommandType(String commandType) {
        CommandType = commandType;
    }

    public void setCommand(String command) {
        Command = command;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
