package com.iqiyi.acg.biz.cartoon.database.dao;

import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;

import java.util.List;

/**
 * The comic DAO under the name its holders use: CartoonDatabaseManager and ComicDatabase_Impl hand
 * it out, the generated ComicDao_Impl and InMemoryComicDao implement it. Its queries are ComicDao's;
 * the comic stores call the catalog ones by the names below.
 */
public abstract class CartoonDao extends ComicDao {

    public List<ComicCatalogDBean> queryCatalogs(String comicId) {
        return queryComicCatalogs(comicId);
    }

    public List<ComicCatalogEpisodeDBean> queryEpisodes(String comicId) {
        return queryEpisodesByComic(comicId);
    }

    public List<ComicCatalogPictureDBean> queryPictures(String comicId) {
        return queryPicturesByComic(comicId);
    }

    /** Drops the comic's episodes, so that a catalog stored after it keeps none of the old ones. */
    public void deleteCatalog(String comicId) {
        deleteCatalogEpisodesByComic(comicId);
    }

    public void insertCatalog(ComicCatalogDBean catalog, List<ComicCatalogEpisodeDBean> episodes,
                              List<ComicCatalogPictureDBean> pictures) {
        insertComicCatalogWithChildren(catalog, episodes, pictures);
    }

    public void insertEpisodes(List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {
        insertEpisodesAndPictures(episodes, pictures);
    }

    /** The comics the user has downloaded: their details and catalogs stay when the cache is cleared. */
    public List<String> queryUserComicIds(String userId) {
        return queryDownloadedComicIds(userId);
    }

    /** Deletes every cached comic detail but those of keepComicIds. */
    public void deleteComicDetails(List<String> keepComicIds) {
        deleteDetailsNotIn(keepComicIds);
    }

    /** Deletes every cached catalog, with its episodes and pictures, but those of keepComicIds. */
    public void deleteComicCatalogs(List<String> keepComicIds) {
        deleteCatalogsNotInComics(keepComicIds);
        deleteEpisodesNotInComics(keepComicIds);
        deletePicturesNotInComics(keepComicIds);
    }

    /**
     * Drops the stored pages of these episodes (the catalog marks them paid or members-only), so
     * that their pages are fetched again when read. Callers hand at most 50 ids at a time.
     */
    public void processEpisodeIds(List<String> episodeIds) {
        deletePicturesByEpisodes(episodeIds);
    }
}
