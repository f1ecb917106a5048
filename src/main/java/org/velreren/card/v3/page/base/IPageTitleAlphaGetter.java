package org.velreren.card.v3.page.base;

/** A tab's page whose title bar fades: the alpha that its title bar shows now. */
public interface IPageTitleAlphaGetter {
    int getAlpha();
}
