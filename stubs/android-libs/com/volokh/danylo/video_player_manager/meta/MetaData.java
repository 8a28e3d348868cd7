// Stand-in for VideoPlayerManager (video_player_manager): marker for the list item a player belongs to.
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
