/*
 * Receives a command's info just before and just after CommandStack.execute runs that command.
 */
package com.iqiyi.muses.core.callback;

import com.iqiyi.muses.core.commands.EditorCommand;

public interface CommandListener {

    void onPreCommandExecute(EditorCommand.CommandInfo commandInfo);

    void onPostCommandExecute(EditorCommand.CommandInfo commandInfo);
    
}
