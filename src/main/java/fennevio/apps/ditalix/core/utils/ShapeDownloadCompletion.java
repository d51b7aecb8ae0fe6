/*
 * Runs once both files of a shape are stored: it sends a ShapeDownloadRequest for the shape's id
 * and subscribes at once, without using the result. The request runs on the pool scheduler through
 * fetch, and ErrorLogger only logs an error, so the finished shape is still emitted.
 */
package fennevio.apps.ditalix.core.utils;

import rx.SubscriberBuilder;

import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.utils.requests.ApiRequest;
import fennevio.apps.ditalix.b.utils.requests.ShapeDownloadRequest;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

final class ShapeDownloadCompletion implements Action0 {
    final DitalixShape shape;

    @Override
    public final void call() {
        ApiResourceLoader apiResourceLoader = ApiResourceLoader.INSTANCE;
        String id = this.shape.shapeData.id;
        Observable observable = apiResourceLoader.fetch((ApiRequest) new ShapeDownloadRequest(id));
        SubscriberBuilder subscriberBuilder = new SubscriberBuilder();
        subscriberBuilder.onError(ErrorLogger.INSTANCE);
        observable.subscribe((Subscriber) subscriberBuilder);
    }

    ShapeDownloadCompletion(DitalixShape ditalixShape) {
        this.shape = ditalixShape;
    }
}
