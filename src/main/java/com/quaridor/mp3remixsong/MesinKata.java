/*
 * Holds one track's fields as text, as read from JSON.
 */
package com.quaridor.mp3remixsong;

class MesinKata {
    String title;
    String artwork_url;
    String stream_url;
    String duration;
    String likes_count;
    String playback_count;
    String original_content_size;
}
