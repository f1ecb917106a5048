package com.norvabex.player.programsmanager;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/**
 * The engine's preload list of programs (ProgramsManager drives it): programs are pushed to its
 * back or front, deleted, and preloaded up to a maximum while preloading is not paused.
 */
public interface IMctoProgramsManager {

    void PushBack(MctoPlayerMovieParams param) throws ProgramsManagerInvalidException;

    void PushFront(MctoPlayerMovieParams param) throws ProgramsManagerInvalidException;

    void Delete(MctoPlayerMovieParams param) throws ProgramsManagerInvalidException;

    String GetStatus() throws ProgramsManagerInvalidException;

    void SetMax(int max) throws ProgramsManagerInvalidException;

    void PausePreLoad() throws ProgramsManagerInvalidException;

    void ResumePreLoad() throws ProgramsManagerInvalidException;

    void Login(MctoPlayerUserInfo user_info) throws ProgramsManagerInvalidException;

    void Logout() throws ProgramsManagerInvalidException;

    String InvokeMctoProgramsManagerCommand(int command, String param) throws ProgramsManagerInvalidException;
}
