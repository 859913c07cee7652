// Stand-in for the Meizu UPS unified push SDK (com.meizu.upspushsdklib), which no package
// registry serves: the result of a command (for REGISTER the result is the registration id).
package com.meizu.upspushsdklib;

public class UpsCommandMessage {
    private final CommandType commandType;
    private final String commandResult;

    public UpsCommandMessage(CommandType commandType, String commandResult) {
        this.commandType = commandType;
        this.commandResult = commandResult;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public String getCommandResult() {
        return commandResult;
    }
}
