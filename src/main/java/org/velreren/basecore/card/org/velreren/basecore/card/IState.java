package org.velreren.basecore.card;

public interface IState {
}
