/*
 * Copies layout view ids from R.id into named static ints, so deleting a view id from the
 * resources breaks compilation here rather than at lookup.
 */
package com.jaltetor.ejuicemixer;

// View ids the screens look up, each the R.id of the view in the layout its caller inflates.
public final class ViewIds {
    public static final int app_bar_layout = R.id.app_bar_layout;
    public static final int btn_add_aroma = R.id.btn_add_aroma;
    /**
     * Most names here drop the et_ or tv_ prefix that the resource name carries, so dropsInMlId is
     * et_drops_in_ml and dropsInMlLabelId is tv_drops_in_ml.
     */
    public static final int dropsInMlId = R.id.et_drops_in_ml;
    public static final int dropsInMlLabelId = R.id.tv_drops_in_ml;
    public static final int etContactEmail = R.id.et_contact_email;
    public static final int etContactMessage = R.id.et_contact_message;
    public static final int etContactsLanguage = R.id.et_contacts_language;
    public static final int tvContactsLanguageHead = R.id.tv_contacts_language_head;
    public static final int et_mix_edit_description = R.id.et_mix_edit_description;
    public static final int et_mix_edit_infusion = R.id.et_mix_edit_infusion;
    public static final int et_mix_edit_name = R.id.et_mix_edit_name;
    public static final int et_mix_edit_recomendation = R.id.et_mix_edit_recomendation;
    public static final int fab = R.id.fab;
    /**
     * fabAdd and fab are two different ids, fab_add and fab.
     */
    public static final int fabAdd = R.id.fab_add;
    public static final int floating_search_view = R.id.floating_search_view;
    public static final int ivProject = R.id.iv_project;
    public static final int liquidMlsId = R.id.et_liquid_mls;
    public static final int liquidStrongId = R.id.et_liquid_strong;
    /**
     * llMessage and ll_message hold the same id, as do tvMessageText and tv_message_text and
     * rvList and rv_list, so renaming the resource changes both aliases at once.
     */
    public static final int llMessage = R.id.ll_message;
    public static final int ll_message = R.id.ll_message;
    public static final int ll_tastes = R.id.ll_tastes;
    public static final int nicBaseId = R.id.sp_nic_base;
    public static final int nicBaseLabelId = R.id.tv_nic_base;
    public static final int nicStrongId = R.id.et_nic_strong;
    public static final int resultId = R.id.tv_result;
    public static final int roundLabelId = R.id.tv_round_to;
    public static final int roundSeekBarId = R.id.sb_round;
    public static final int rvList = R.id.rv_list;
    public static final int rvPresets = R.id.rv_presets;
    public static final int rv_aromal_list = R.id.rv_aromal_list;
    public static final int rv_list = R.id.rv_list;
    /**
     * Same id as floating_search_view under a second name.
     */
    public static final int searchView = R.id.floating_search_view;
    public static final int spTheme = R.id.sp_theme;
    public static final int tvAppVersion = R.id.tv_app_version;
    public static final int tvMessageText = R.id.tv_message_text;
    public static final int tv_message_text = R.id.tv_message_text;
    public static final int tv_note = R.id.tv_note;
}
