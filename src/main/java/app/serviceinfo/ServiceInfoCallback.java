/*
 * Relays an OkHttp call's outcome to an Rx subscriber. A transport failure becomes an
 * InkeNetworkException error. A response body is parsed into a ServiceInfoModel and emitted, and
 * then the stream completes.
 */
package app.serviceinfo;

import com.quavatro.ingkee.mechanism.http.InkeNetworkException;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;

import java.io.IOException;

import rx.Subscriber;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ServiceInfoCallback implements Callback
{
    public final Subscriber subscriber;

    public ServiceInfoCallback(Subscriber subscriber)
    {
        this.subscriber = subscriber;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        subscriber.onError(new InkeNetworkException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        // The parse result is not checked, so a parse failure is emitted as null through onNext;
        // an IOException while reading the body propagates out of onResponse.
        ServiceInfoModel model = ServiceInfoParser.parseServiceInfo(response.body().string());
        subscriber.onNext(model);
        subscriber.onCompleted();
    }
}
