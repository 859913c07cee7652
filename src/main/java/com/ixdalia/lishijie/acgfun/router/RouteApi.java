/*
 * Declares the links opened through Router.getRouter(): each call becomes its @Route URI plus one
 * query pair per @Param argument, in parameter order.
 */
package com.ixdalia.lishijie.acgfun.router;

public interface RouteApi {
    @Route("acg://com.lishijie.acg/h5")
    void openH5(@Param("url") String url);

    @Route("acg://com.lishijie.acg/search")
    void openSearch(@Param("content_id") String content_id, @Param(value = "tag_id") int id, @Param("authorId") long authorId,
                    @Param("author_name") String name, @Param("contentId") long contentId, @Param("content_title") String title,
                    @Param("content_type") int type, @Param("page_name") String pageName, @Param("is_search") boolean isSearch);

    /**
     * Shares openSearch's route but sends only three keys, so the two methods build different
     * query strings for the same target.
     */
    @Route("acg://com.lishijie.acg/search")
    void openSearchPage(@Param("content_id") String content_id, @Param("page_name") String pageName, @Param("is_search") boolean isSearch);
}
