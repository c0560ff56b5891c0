/*
 * Maps PTZ directions and speed to the integer codes stored in PTZParams.ptzCommand. value()
 * converts an enum constant to its int, and the static valueOf(int) converts an int back to a
 * constant.
 */
package com.ixvivel.singlelive.bean;

public enum PTZ_Command {
    PTZ_CMD_UP(21), PTZ_CMD_DOWN(22), PTZ_CMD_LEFT(23), PTZ_CMD_RIGHT(24), PTZ_CMD_UPLEFT(
        25), PTZ_CMD_UPRIGHT(26), PTZ_CMD_DOWNLEFT(27), PTZ_CMD_DOWNRIGHT(28), PTZ_SPEED(4);
    private int value = 0;

    PTZ_Command(int value) {
        this.value = value;
    }

    /**
     * Overloads the compiler-generated valueOf(String). Each case mirrors a constructor argument,
     * so a new constant needs a case here too. Unlisted codes such as 0 return null.
     */
    public static PTZ_Command valueOf(int value) { // 手写的从int到enum的转换函数
        switch (value) {
            case 21:
                return PTZ_CMD_UP;
            case 22:
                return PTZ_CMD_DOWN;
            case 23:
                return PTZ_CMD_LEFT;
            case 24:
                return PTZ_CMD_RIGHT;
            case 25:
                return PTZ_CMD_UPLEFT;
            case 26:
                return PTZ_CMD_UPRIGHT;
            case 27:
                return PTZ_CMD_DOWNLEFT;
            case 28:
                return PTZ_CMD_DOWNRIGHT;
            case 4:
                return PTZ_SPEED;
            default:
                return null;
        }
    }

    public int value() {
        return this.value;
    }
}
