/*
 * Front-end player that checks arguments and pipeline state, then forwards each call to the single
 * PlayerContext in its holder. configPlayerPipeline must be called first: it stores weak
 * references to the pipeline and render target. Until then, or once the pipeline has been
 * collected, parameter, command, start and stop calls return NoPipelineError without forwarding.
 * Parameter calls validate two setting kinds locally and remember the data source before
 * forwarding.
 */
package app.player;

import android.view.Surface;
import android.view.ViewGroup;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;

import java.lang.ref.WeakReference;

import static com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.GenericError;
import static com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.NoAndroidApplicationContextError;
import static com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.NoPipelineError;
import static com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.OK;
import static com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.ParameterInvalid;

public class PlayerWrapper implements MediaFoundationPlayer {

    /**
     * Holds the one PlayerContext, created with this wrapper as its owner, and the last
     * data-source string that passed validation.
     */
    public class PlayerHolder {
        public PlayerContext
        player = new PlayerContext(PlayerWrapper.this);
        public String
        dataSource = null;
        public PlayerHolder()
        {

        }
    }
    /**
     * Weak references let the pipeline and target be collected while the wrapper lives on.
     * playerType starts as AutoFromURL and is replaced by the constructor.
     */
    public class PlayerState {
        public MediaFoundationConfig.PlayerType
        playerType = MediaFoundationConfig.PlayerType.AutoFromURL;
        public WeakReference<MediaFoundationPlayer.Pipeline> pipelineRef = null;
        public WeakReference<Object>
        targetRef = null;
        public PlayerState()
        {
        }
    }
    public PlayerState state=new PlayerState();
    public PlayerHolder holder= new PlayerHolder();
    public PlayerWrapper(MediaFoundationConfig.PlayerType playerType) {
        state.playerType = playerType;
    }

    @Override
    public MediaFoundationConfig.ResultCode
            configPlayerParam(
            PlayerSettingType key,Object value) {

        MediaFoundationConfig.ResultCode ret = OK;

        // The pipeline check comes before the key check, so a null key with no pipeline reports
        // NoPipelineError.
        if (this.state.pipelineRef == null || this.state.pipelineRef.get() == null) {
            return NoPipelineError;
        }

        PlayerHolder holder = this.holder;

        PlayerContext player = holder.player;

        if (key == null) {
            return ParameterInvalid;
        }

        if (player == null) {
            return GenericError;
        }

        // The do/while(false) lets any failed check break to the single return without forwarding
        // to the context.
        do {
            ret = OK;
            // Cases are chosen by the enum's ordinal, so reordering PlayerSettingType changes
            // which settings get checked here. Ordinal 1 needs a Surface or ViewGroup, ordinal 2
            // needs a String, and any other key passes straight through.
            switch (key.ordinal()) {
                case 1: {
                    // this setting takes a ViewGroup or a Surface
                    if (value == null || !(value instanceof Surface || value instanceof ViewGroup))
                        ret = ParameterInvalid;

                    break;
                }
                case 2: {
                    // this setting takes the data source string
                    if (value != null && (value instanceof String)) {
                        // The data source is recorded before forwarding, so it keeps the value
                        // even if the context then rejects it.
                        holder.dataSource = (String) value;
                    } else
                        ret = ParameterInvalid;

                    break;
                }
                default:
                    break;
            }

            if (ret != OK)
                break;

            // Reached only when the local check passed; the context's result is returned
            // unchanged.
            ret = player.configPlayerParam(key, value);
        } while (false);
        return ret;
    }

    @Override
    public MediaFoundationConfig.ResultCode configPlayerPipeline(
            MediaFoundationPlayer.Pipeline		pipeline,
            Object                                target
    ) {
        // When no instance is returned, the application-context check is skipped and setup
        // continues.
        MediaFoundationImpl imp = MediaFoundationImpl.getInstance("0.1.1.2");
        if (imp != null) {
            if (imp.getAppContext() == null) {
                return NoAndroidApplicationContextError;
            }
        }

        MediaFoundationConfig.ResultCode ret = OK;

        if (pipeline == null) {
            return ParameterInvalid;
        }

        PlayerHolder holder = this.holder;
        PlayerContext player = holder.player;

        if (player == null) {
            return GenericError;
        }

        do {
            if (this.state == null || holder == null) {
                state.targetRef.clear();
                state.targetRef = null;
                state.pipelineRef.clear();
                state.pipelineRef = null;
                ret = GenericError;
                break;
            }

            // The references are replaced before validation, so a failed call still overwrites the
            // previous pipeline and target.
            this.state.pipelineRef = new WeakReference<>(pipeline);
            this.state.targetRef = new WeakReference<>(target);

            // A null target is allowed; only an unreachable pipeline, or a non-null target whose
            // reference is already empty, counts as an error.
            if (this.state.pipelineRef.get() == null
                    || (target != null && this.state.targetRef.get() == null)) {
                ret = GenericError;
                break;
            }
            // On success the context's own result is returned directly rather than through ret.
            return player.configPlayerPipeline(pipeline, target);
        } while (false);
        return ret;
    }

    @Override
    public MediaFoundationConfig.ResultCode

    performPlayerCommand(
            MediaFoundationPlayer.PlayerSettingType command,
            Object param1,
    Object param2
    ) {
        MediaFoundationConfig.ResultCode ret = OK;

        do {
            PlayerContext player = holder.player;

            // Checks run in a fixed order: pipeline, then command, then context. The first failure
            // decides the code returned.
            if (state.pipelineRef == null || state.pipelineRef.get() == null) {
                ret = NoPipelineError;
                break;
            }
            if (command == null) {
                ret = ParameterInvalid;
                break;
            }

            if (player == null) {
                ret = GenericError;
                break;
            }

            // No command needs local validation; the result of the forwarded call is
            // reported back.
            switch (command.ordinal()) {
                default:
                    break;
            }
            if (ret != OK)
                break;

            ret = player.performPlayerCommand(command, param1, param2);
        } while (false);
        return ret;
    }

    @Override
    public MediaFoundationConfig.PlayerType
    playerType() {
        // The player's type when there is one; the stored type stays the one asked for, which
        // URLs are checked against.
        PlayerContext fd = holder.player;
        return fd != null ? fd.playerType() : state.playerType;
    }

    @Override
    public MediaFoundationConfig.ResultCode
    startPlayback() {
        // Start and stop share the pipeline precondition, then return GenericError if there is no
        // context, otherwise the context's result.
        if (state.pipelineRef == null || state.pipelineRef.get() == null) {
            return NoPipelineError;
        }

        PlayerContext fd = holder.player;

        return fd == null ? GenericError : fd.startPlayback();
    }

    @Override
    public MediaFoundationConfig.ResultCode stopPlayback()
    {
        if (state.pipelineRef == null || state.pipelineRef.get() == null) {
            return NoPipelineError;
        }

        PlayerContext fd = holder.player;

        return fd == null ? GenericError : fd.stopPlayback();
    }
}
