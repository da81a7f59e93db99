package selmetro;

import cm.d0_2;

import eo.f_2;
import eo.j_2;
import eo.o_2;
import eo.t_2;

import java.util.Map;

/**
 * renewToken is the only call that takes explicit headers. SoundRepository supplies them from
 * buildHeaders().
 */
public interface SelmeTro {
        @o_2("index/soundCategoriesList")
        co.b_2<Object> soundCategoriesList(@eo.a_2 d0_2 requestBody);

    @o_2("index/getSoundListFromTemplates")
    co.b_2<Object> getSoundListFromTemplates(@eo.a_2 d0_2 requestBody);
    /**
     * SoundRepository always sends mobileType as 0 here.
     */
    @f_2("index/getCategoriesTags")
    co.b_2<Object> getCategoriesTags(@t_2("type")String type,@t_2("isForFilter")String isForFilter,@t_2("mobileType") int mobileType);

    @o_2("index/soundList")
    co.b_2<Object> soundList(@eo.a_2 d0_2 requestBody);
    @o_2("template/userActivity")
    co.b_2<Object> templateUserActivity(@eo.a_2 d0_2 requestBody);
    @o_2("auth/renewtoken")
    co.b_2<Object> renewToken(@j_2 Map<String, String> headers, @eo.a_2 d0_2 requestBody);
}
