/*
 * Keeps undo and redo history for EditorCommand objects on two stacks. execute runs a command and
 * pushes it for undo. undo and redo move commands between the stacks, reversing them or running
 * them again. The top command's continueCount lets one call handle a group of commands together.
 */
package com.iqiyi.muses.core.undo;

import com.iqiyi.muses.core.callback.CommandListener;
import com.iqiyi.muses.core.commands.EditorCommand;

import java.util.Stack;

public class CommandStack {

    private Stack<EditorCommand> undoStack;
    private Stack<EditorCommand> redoStack;
    private CommandListener listener;

    public CommandStack(CommandListener listener) {
        this.undoStack = new Stack<>();
        this.redoStack = new Stack<>();

        this.listener = listener;
    }

    /**
     * A new command clears the redo history. If doCommand throws, the command is not pushed and
     * the post-execute callback is skipped.
     */
    public void execute(EditorCommand cmd) {
        if (listener != null){
            listener.onPreCommandExecute(cmd.commandInfo);
        }
        cmd.doCommand();
        undoStack.push(cmd);
        redoStack.clear();
        if (listener != null){
            listener.onPostCommandExecute(cmd.commandInfo);
        }
    }

    public boolean canRedo() {
        return !redoStack.empty();
    }

    public void clear(){
        if (!undoStack.empty()){
            undoStack.clear();
        }
        if (!redoStack.empty()){
            redoStack.clear();
        }
    }

    public EditorCommand redo(){
        if (!redoStack.empty()){

            EditorCommand redoCmd = redoStack.lastElement();
            // Only the top command's count matters. With redo stack [A,B,C] and C counting 3, C, B
            // and A run again in that order. A count of 0 or less moves nothing but still returns
            // C.
            for (int i = redoCmd.continueCount(); i > 0; i--) {
                if (redoStack.empty()){
                    break;
                }
                EditorCommand cmd = redoStack.lastElement();
                redoStack.pop();
                cmd.doCommand();
                undoStack.push(cmd);
            }
            return redoCmd;
        }
        return null;
    }

    public EditorCommand undo(){
        if (!undoStack.empty()){

            EditorCommand undoCmd = undoStack.lastElement();
            // This mirrors redo, popping as many commands as the top command's continueCount and
            // stopping early if the stack empties.
            for (int i = undoCmd.continueCount(); i > 0; i--) {
                if (undoStack.empty()){
                    break;
                }
                EditorCommand cmd = undoStack.lastElement();
                undoStack.pop();
                cmd.undoCommand();
                redoStack.push(cmd);
            }
            return undoCmd;
        }
        return null;
    }

    public boolean canUndo() {
        return !undoStack.empty();
    }

}
