/*
 * Bundles one product with two product lists; the constructor stores all three references as
 * given, so the lists are not copied.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import java.util.List;

public class GoodsDetailInfo {
    public ListProduct productDetail;
    public List<ListProduct> recommend;//看了又看
    public List<ListProduct> guessLike;//猜你喜欢

    public GoodsDetailInfo(ListProduct productDetail, List<ListProduct> recommend, List<ListProduct> guessLike) {
        this.productDetail = productDetail;
        this.recommend = recommend;
        this.guessLike = guessLike;
    }
}
