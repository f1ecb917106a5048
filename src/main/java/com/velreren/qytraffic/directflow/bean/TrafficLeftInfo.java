package com.velreren.qytraffic.directflow.bean;

/**
 * What the player last said about the free data left: whether any is left, for which carrier
 * ("cmcc", "ctcc", "cucc"), and who said it.
 */
public class TrafficLeftInfo {
    private boolean left = true;
    private String operator;
    private String from;

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return "TrafficLeftInfo{left=" + left + ", operator=" + operator + ", from=" + from + "}";
    }
}
