/*
 * Builds the Media3 pieces for live MPEG-TS playback: an HTTP data source factory with a fixed
 * user agent, 30-second timeouts and cross-protocol redirects, a progressive media source with a
 * TS extractor flag, and a media item with a live offset target. buildExoPlayer wires the HTTP
 * factory into a default media source factory. createLiveMediaSource instead builds its own
 * progressive source for callers that hand a source to the player directly. Each call creates new
 * factories and shares no state.
 */
package com.obnoza.app.iptv.utils

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory

/**
 * Pipeline Exo para IPTV ao vivo (MPEG-TS).
 */
object LiveStreamPlayback {

    /**
     * Sent as the User-Agent header on every request made through the factories built here.
     */
    private const val IPTV_USER_AGENT =
        "Dalvik/2.1.0 (Linux; U; Android 9; SM-S9180 Build/PQ3A.190705.01301014 release-keys)"

    private const val CONNECT_TIMEOUT_MS = 30_000
    private const val READ_TIMEOUT_MS = 30_000

    fun createHttpDataSourceFactory(): DefaultHttpDataSource.Factory =
        DefaultHttpDataSource.Factory()
            .setUserAgent(IPTV_USER_AGENT)
            .setConnectTimeoutMs(CONNECT_TIMEOUT_MS)
            .setReadTimeoutMs(READ_TIMEOUT_MS)
            .setAllowCrossProtocolRedirects(true)

    fun createMediaSourceFactory(context: Context): DefaultMediaSourceFactory =
        DefaultMediaSourceFactory(context)
            .setDataSourceFactory(createHttpDataSourceFactory())

    fun createLiveMediaSource(url: String): MediaSource {
        // The non-IDR keyframe flag lets the TS extractor accept frames marked as keyframes as
        // sync points, so playback can start without waiting for an IDR frame.
        val extractors = DefaultExtractorsFactory()
            .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES)

        return ProgressiveMediaSource.Factory(
            createHttpDataSourceFactory(),
            extractors,
        ).createMediaSource(createLiveMediaItem(url))
    }

    /**
     * The MIME type is set explicitly, so the source factory does not have to infer MPEG-TS from
     * the URL.
     */
    fun createLiveMediaItem(url: String): MediaItem =
        MediaItem.Builder()
            .setUri(Uri.parse(url))
            .setMimeType(MimeTypes.VIDEO_MP2T)
            .setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder()
                    .setTargetOffsetMs(5_000)
                    .setMaxPlaybackSpeed(1.02f)
                    .build(),
            )
            .build()

    fun buildExoPlayer(context: Context): ExoPlayer =
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(createMediaSourceFactory(context))
            .build()
}
