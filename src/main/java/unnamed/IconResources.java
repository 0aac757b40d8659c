/*
 * Static tables of drawable resource ids, read in parallel with the editor's title arrays, so
 * index i in an icon array and index i in its string array describe the same entry. Adding,
 * removing or reordering an entry on one side only shifts every later icon onto the wrong title.
 * Each array's length must equal its string array's length.
 */
package unnamed;

/**
 * Icons of the editor's tool bars, one per entry of the matching string array in arrays.xml and in
 * the same order: groups, tools_fnc_groups_tools, _styles, _sticker and _others.
 */
public class IconResources {

    /**
     * Six group icons, background at 0 through others at 5.
     */
    public static final int[] groupIcons = {
            R.drawable.couple_frame_ic_group_background,
            R.drawable.couple_frame_ic_group_frames,
            R.drawable.couple_frame_ic_group_tools,
            R.drawable.couple_frame_ic_group_styles,
            R.drawable.couple_frame_ic_group_stickers,
            R.drawable.couple_frame_ic_group_others
    };

    /**
     * Seven tool icons, blur at 0 through paint at 6.
     */
    public static final int[] toolIcons = {
            R.drawable.couple_frame_ic_tool_blur,
            R.drawable.couple_frame_ic_tool_border,
            R.drawable.couple_frame_ic_tool_caption,
            R.drawable.couple_frame_ic_tool_margin,
            R.drawable.couple_frame_ic_tool_effects,
            R.drawable.couple_frame_ic_tool_text,
            R.drawable.couple_frame_ic_tool_paint
    };

    /**
     * Four style icons: hat, hair, glasses, beard.
     */
    public static final int[] styleIcons = {
            R.drawable.couple_frame_ic_style_hat,
            R.drawable.couple_frame_ic_style_hair,
            R.drawable.couple_frame_ic_style_glasses,
            R.drawable.couple_frame_ic_style_beard
    };

    /**
     * Twenty-one sticker category icons, valentine at 0 through trace at 20.
     */
    public static final int[] stickerIcons = {
            R.drawable.couple_frame_ic_sticker_valentine,
            R.drawable.couple_frame_ic_sticker_love,
            R.drawable.couple_frame_ic_sticker_love_text,
            R.drawable.couple_frame_ic_sticker_flower,
            R.drawable.couple_frame_ic_sticker_troll_face,
            R.drawable.couple_frame_ic_sticker_smileys,
            R.drawable.couple_frame_ic_sticker_smileys_b,
            R.drawable.couple_frame_ic_sticker_smileys_color,
            R.drawable.couple_frame_ic_sticker_smileys_white,
            R.drawable.couple_frame_ic_sticker_snowman,
            R.drawable.couple_frame_ic_sticker_xmas_ball,
            R.drawable.couple_frame_ic_sticker_xmas_tree,
            R.drawable.couple_frame_ic_sticker_xmas_man,
            R.drawable.couple_frame_ic_sticker_animal,
            R.drawable.couple_frame_ic_sticker_panda,
            R.drawable.couple_frame_ic_sticker_vehicle,
            R.drawable.couple_frame_ic_sticker_monster,
            R.drawable.couple_frame_ic_sticker_tree,
            R.drawable.couple_frame_ic_sticker_chibi,
            R.drawable.couple_frame_ic_sticker_halloween,
            R.drawable.couple_frame_ic_sticker_trace
    };

    /**
     * Three icons for the others group: add photo, rate, more frames.
     */
    public static final int[] otherIcons = {
            R.drawable.couple_frame_ic_other_add_photo,
            R.drawable.couple_frame_ic_other_rate,
            R.drawable.couple_frame_ic_other_more_frames
    };
}
