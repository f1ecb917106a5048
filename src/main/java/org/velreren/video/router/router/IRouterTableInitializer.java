package org.velreren.video.router.router;

import java.util.Map;

/**
 * One module's routes: url -> activity class name, and registry key (bizId_subId) -> url.
 */
public interface IRouterTableInitializer {
    void initRouterTable(Map<String, String> routerTable);

    void initMappingTable(Map<String, String> mappingTable);
}
