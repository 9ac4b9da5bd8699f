/*
 * Holds named int constants in a final class with no methods, and every field is public static
 * final, so callers read them through the class name. All values but two come from field
 * initializers; dimen_32_dp and dimen_8_dp are assigned in the trailing static block, which runs
 * after the inline initializers, in textual order, when the class first initializes.
 */
package app.actionsheet;

public final class ResourceIds {

    /**
     * Every value in this class is a literal below Integer.MAX_VALUE (2147483647), so each fits in
     * an int, and no two constants share a value.
     */
    public static final int abc_action_bar_content_inset_material = 2131230732;

    /**
     * Values do not follow declaration order: this one is 11 lower than the previous constant, so
     * no constant can be worked out from its neighbour by an offset.
     */
    public static final int abc_action_bar_default_height_material = 2131230721;

    public static final int abc_action_bar_default_padding_end_material = 2131230734;

    public static final int abc_action_bar_default_padding_start_material = 2131230735;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131230747;

    public static final int abc_action_bar_overflow_padding_end_material = 2131230748;

    public static final int abc_action_bar_overflow_padding_start_material = 2131230749;

    public static final int abc_action_bar_progress_bar_size = 2131230722;

    public static final int abc_action_bar_stacked_max_height = 2131230750;

    public static final int abc_action_bar_stacked_tab_max_width = 2131230751;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131230752;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131230753;

    public static final int abc_action_button_min_height_material = 2131230754;

    public static final int abc_action_button_min_width_material = 2131230755;

    public static final int abc_action_button_min_width_overflow_material = 2131230756;

    /**
     * This holds the lowest value in the class, 2131230720, even though it sits in the middle of
     * the list.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131230720;

    public static final int abc_button_inset_horizontal_material = 2131230757;

    public static final int abc_button_inset_vertical_material = 2131230758;

    public static final int abc_button_padding_horizontal_material = 2131230759;

    public static final int abc_button_padding_vertical_material = 2131230760;

    /**
     * Another out-of-order value, 2131230725, placed between runs that climb by one through
     * 2131230760 and on from 2131230761.
     */
    public static final int abc_config_prefDialogWidth = 2131230725;

    public static final int abc_control_corner_material = 2131230761;

    public static final int abc_control_inset_material = 2131230762;

    public static final int abc_control_padding_material = 2131230763;

    public static final int abc_dialog_fixed_height_major = 2131230726;

    public static final int abc_dialog_fixed_height_minor = 2131230727;

    public static final int abc_dialog_fixed_width_major = 2131230728;

    public static final int abc_dialog_fixed_width_minor = 2131230729;

    public static final int abc_dialog_list_padding_vertical_material = 2131230764;

    public static final int abc_dialog_min_width_major = 2131230730;

    public static final int abc_dialog_min_width_minor = 2131230731;

    public static final int abc_dialog_padding_material = 2131230765;

    public static final int abc_dialog_padding_top_material = 2131230766;

    public static final int abc_disabled_alpha_material_dark = 2131230767;

    public static final int abc_disabled_alpha_material_light = 2131230768;

    public static final int abc_dropdownitem_icon_width = 2131230769;

    public static final int abc_dropdownitem_text_padding_left = 2131230770;

    public static final int abc_dropdownitem_text_padding_right = 2131230771;

    public static final int abc_edit_text_inset_bottom_material = 2131230772;

    public static final int abc_edit_text_inset_horizontal_material = 2131230773;

    public static final int abc_edit_text_inset_top_material = 2131230774;

    public static final int abc_floating_window_z = 2131230775;

    public static final int abc_list_item_padding_horizontal_material = 2131230776;

    public static final int abc_panel_menu_list_width = 2131230777;

    /**
     * The run steps from 2131230777 to 2131230779 here, so the values are not contiguous either.
     */
    public static final int abc_search_view_preferred_width = 2131230779;

    public static final int abc_seekbar_track_background_height_material = 2131230780;

    public static final int abc_seekbar_track_progress_height_material = 2131230781;

    public static final int abc_select_dialog_padding_start_material = 2131230782;

    public static final int abc_switch_padding = 2131230744;

    public static final int abc_text_size_body_1_material = 2131230783;

    public static final int abc_text_size_body_2_material = 2131230784;

    public static final int abc_text_size_button_material = 2131230785;

    public static final int abc_text_size_caption_material = 2131230786;

    public static final int abc_text_size_display_1_material = 2131230787;

    public static final int abc_text_size_display_2_material = 2131230788;

    public static final int abc_text_size_display_3_material = 2131230789;

    public static final int abc_text_size_display_4_material = 2131230790;

    public static final int abc_text_size_headline_material = 2131230791;

    public static final int abc_text_size_large_material = 2131230792;

    public static final int abc_text_size_medium_material = 2131230793;

    public static final int abc_text_size_menu_material = 2131230795;

    public static final int abc_text_size_small_material = 2131230796;

    public static final int abc_text_size_subhead_material = 2131230797;

    /**
     * This value and the one for abc_text_size_title_material_toolbar fall far below the
     * 2131230783 to 2131230798 values around them.
     */
    public static final int abc_text_size_subtitle_material_toolbar = 2131230723;

    public static final int abc_text_size_title_material = 2131230798;

    public static final int abc_text_size_title_material_toolbar = 2131230724;

    /**
     * From here to the end the values rise with declaration order, from 2131230846 to 2131230877.
     */
    public static final int dimen_16_dp = 2131230846;

    /**
     * A blank final: it has no initializer and must be assigned exactly once in the static block
     * below, or the class does not compile. Because it is not a constant expression, it cannot
     * serve as a switch case label or an annotation value, unlike the fields with inline literals.
     */
    public static final int dimen_32_dp;

    /**
     * Also a blank final, with the same assignment rule and limits as dimen_32_dp.
     */
    public static final int dimen_8_dp;

    public static final int disabled_alpha_material_dark = 2131230849;

    public static final int disabled_alpha_material_light = 2131230850;

    public static final int highlight_alpha_material_colored = 2131230854;

    public static final int highlight_alpha_material_dark = 2131230855;

    public static final int highlight_alpha_material_light = 2131230856;

    public static final int notification_large_icon_height = 2131230875;

    public static final int notification_large_icon_width = 2131230876;

    public static final int notification_subtext_size = 2131230877;

    static {
        // Runs once during class initialization, after every field initializer above it, and
        // assigns each of the two blank finals exactly once, as definite assignment requires.
        dimen_32_dp = 2131230847;
        dimen_8_dp = 2131230848;
    }

}
