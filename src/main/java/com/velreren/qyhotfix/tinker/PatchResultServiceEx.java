package com.velreren.qyhotfix.tinker;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;

/**
 * The hotfix's default result service for a patch merge (PatchManager.installTinker uses it when
 * the QYHotfix names none): Tinker's own handling of the result.
 */
public class PatchResultServiceEx extends DefaultTinkerResultService {
}
