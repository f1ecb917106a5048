/*
 * Reports checked-state changes so the feedback dialog can enable or disable its submit button.
 */
package org.velreren.card.v3.pop.adreport;

public interface ICheckedChangedListener {
    void onCheckedChanged(boolean status);
}
