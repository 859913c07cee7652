// Stand-in for the Meizu UPS unified push SDK (com.meizu.upspushsdklib), which no package
// registry serves: the kind of command a command result answers.
package com.meizu.upspushsdklib;

public enum CommandType {
    REGISTER,
    SUBALIAS
}
