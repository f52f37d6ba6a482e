#!/bin/bash
# Placeholder art: solid shapes with a word where a control has none (ImageMagick).
set -e
cd "$(dirname "$0")/../src/main/res/drawable"
F=/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf
D=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf # digits and stars, which $F lacks
png() { # name WxH colour [word] [textcolour] [font]
  if [ -n "$4" ]; then convert -size $2 xc:"$3" -font "${6:-$F}" -fill "${5:-white}" -gravity center -pointsize 16 -annotate 0 "$4" $1.png
  else convert -size $2 xc:"$3" $1.png; fi; }
gif() { # name WxH colourA colourB word
  convert -delay 25 -loop 0 -font $F -gravity center -pointsize 20 -fill white \
    \( -size $2 xc:"$3" -annotate 0 "$5" \) \( -size $2 xc:"$4" -annotate 0 "$5" \) \( -size $2 xc:"$3" -annotate 0 "$5" \) $1.gif; }
png ic_launcher 48x48 '#3A8EE6' 学
png launch_bottom_default 360x120 '#3A8EE6' 同步学英语
png launch_bottom_bj 360x120 '#2E7D32' 北京版
png launch_bottom_gz 360x120 '#E65100' 广州版
png login_top_default 360x120 '#1565C0' 同步学英语
png login_top_bj 360x120 '#388E3C' 北京版
png login_top_gz 360x120 '#EF6C00' 广州版
png bg_button_play 48x48 '#2E9E3E' 播放
png bg_button_pause 48x48 '#D84315' 暂停
png dub_mediacontroller_play 40x40 '#2E9E3E' 播放
png dub_mediacontroller_pause 40x40 '#D84315' 暂停
png icon_back_default_frayback 40x40 '#607D8B' 返回
png icon_module_download_normal 40x40 '#1E88E5' 下载
png icon_module_downloading 40x40 '#FB8C00' 下载中
png icon_chkselected_true 24x24 '#2E9E3E' ✓
png icon_chkselected_false 24x24 '#BDBDBD'
png choose 24x24 '#BDBDBD'
png is_chooosed 24x24 '#2E9E3E' ✓
png bg_img_account_manager 40x40 '#1E88E5' 账
png bg_img_change_course 40x40 '#43A047' 课
png bg_img_feedback 40x40 '#FB8C00' 馈
png bg_img_system_setting 40x40 '#757575' 设
png bg_img_bundle_class 40x40 '#8E24AA' 班
png bg_img_product_help 40x40 '#00897B' 助
png icon_select_course_anchor 80x80 '#1E88E5' 锚
png icon_select_course_crab 80x80 '#E53935' 蟹
png icon_select_course_fish 80x80 '#FB8C00' 鱼
png icon_select_course_star 80x80 '#FDD835' 星 '#333333'
png icon_select_course_whale 80x80 '#3949AB' 鲸
png good1 60x60 '#9E9E9E' 加油
png good2 60x60 '#FB8C00' 良好
png good3 60x60 '#1E88E5' 优秀
png good4 60x60 '#2E9E3E' 完美
png xing1 60x16 '#9E9E9E' ★ white $D
png xing2 60x16 '#FB8C00' ★★ white $D
png xing3 60x16 '#1E88E5' ★★★ white $D
png xing4 60x16 '#2E9E3E' ★★★★ white $D
png yu1 60x60 '#9E9E9E' 鱼1
png yu2 60x60 '#FB8C00' 鱼2
png yu3 60x60 '#1E88E5' 鱼3
png yu4 60x60 '#2E9E3E' 鱼4
png grallery_bg1 160x100 '#90CAF9'
png grallery_bg2 160x100 '#A5D6A7'
png grallery_bg3 160x100 '#FFCC80'
png end_box 300x40 '#1E88E5'
png end_box1 300x40 '#9E9E9E'
png line_start 4x40 '#1E88E5'
png line_end 4x40 '#9E9E9E'
png xuxian_start 4x40 '#90CAF9'
png xuxian_end 4x40 '#E0E0E0'
png kingsoft_defalt 80x80 '#BDBDBD'
png net_err 40x40 '#E53935' !
png ting1 40x40 '#90CAF9' 回放 '#333333'
png ting2 40x40 '#42A5F5' 回放
png ting0 40x40 '#1565C0' 回放
png icon_ipc_arrows 24x40 '#CFD8DC' ＞ '#333333'
png speak_page_left 60x44 '#7EC8E3' 上一个 '#333333'
png speak_page_right 60x44 '#7EC8E3' 下一个 '#333333'
png bg_add_course 120x120 '#3A8EE6' 添加
png fuction_speak_words_1001 140x140 '#F5A623' 单词
png fuction_speak_words_1002 140x140 '#7ED321' 句子 '#333333'
png fuction_speak_words_1003 140x140 '#4A90E2' 课文
# the record button: its word below the white mic (recordAudioMc) that covers its middle
convert -size 80x80 xc:'#FF7F50' -font $F -fill white -gravity south -pointsize 14 -annotate +0+3 录音 speak_record.png
for n in 1 2 3 4 5 6 7 8 9; do png fuction_speak_words_num_$n 28x28 '#D0021B' $n white $D; done
stars=(☆☆☆☆☆ ★☆☆☆☆ ★★☆☆☆ ★★★☆☆ ★★★★☆ ★★★★★)
shade=('#9B9B9B' '#F8E71C' '#F5C518' '#F5A623' '#F08A24' '#E8641B')
for n in 0 1 2 3 4 5; do png fuction_speak_words_star_$n 120x24 ${shade[$n]} ${stars[$n]} '#333333' $D; done
fish=('#B8E0F0' '#8FD3F4' '#50B8E8' '#2A9FD6')
for n in 1 2 3 4; do png fuction_speak_action_fish_$n 48x48 ${fish[$n-1]} $n '#333333' $D; done
png fuction_speak_action_fish_5 48x48 '#1A73B8' 5 white $D
png zan 40x40 '#BDBDBD' 赞
png zan1 40x40 '#E53935' 赞
gif bg_free_default 120x120 '#43A047' '#66BB6A' 班级
gif bg_free_press 120x120 '#1B5E20' '#2E7D32' 班级
gif bg_free_success 120x120 '#FDD835' '#FFEE58' 成功
gif bg_kun_default 120x120 '#8E24AA' '#AB47BC' 加入
gif bg_kun_press 120x120 '#4A148C' '#6A1B9A' 加入
gif bg_module_talking_default 160x160 '#E53935' '#EF5350' 点读
gif bg_module_talking_pressed 160x160 '#B71C1C' '#C62828' 点读
gif bg_module_dub_default 160x160 '#1E88E5' '#42A5F5' 趣配音
gif bg_module_dub_pressed 160x160 '#0D47A1' '#1565C0' 趣配音
gif bg_module_word_default 160x160 '#43A047' '#66BB6A' 说说看
gif bg_module_word_pressed 160x160 '#1B5E20' '#2E7D32' 说说看
gif fuction_speak_action_audio_progress_gif 120x20 '#42A5F5' '#1565C0' ''
gif dub_perfect 120x120 '#2E9E3E' '#66BB6A' 完美
gif dub_excellent 120x120 '#1E88E5' '#42A5F5' 优秀
gif dub_greet 120x120 '#FB8C00' '#FFA726' 良好
gif dub_good 120x120 '#9E9E9E' '#BDBDBD' 加油
convert -size 120x120 xc:'#1E88E5' -font $F -fill white -gravity center -pointsize 24 -annotate 0 分享 ../../assets/share.png
