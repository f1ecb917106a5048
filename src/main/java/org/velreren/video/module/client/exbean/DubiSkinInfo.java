package org.velreren.video.module.client.exbean;

/**
 * The player skin info the client module answers for a ClientExBean of action 100
 * (PlayerClientUtils.getDubiSkinInfo). No code in the tree reads a member of it.
 */
public class DubiSkinInfo {
}
