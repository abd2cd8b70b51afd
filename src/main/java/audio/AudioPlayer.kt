package audio

/** The audio player the music service hands to the app while it plays. */
interface AudioPlayer
