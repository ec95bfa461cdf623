package ru.telledex.android.models.baseReport;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.List;

import ru.telledex.android.models.PlanogramImage;

/**
 * A store visit with timing, photos, questionaries and delivery state.
 */
public interface IVisit extends Parcelable {
    /**
     * Вернет тип посещения Визит для селфи в магазе.
     */
    String getType();

    /**
     * Id визита в базе данных Приложения.
     */
    long getId();

    /**
     * Устанавливает идентификатор Визита
     */
    void setId(long id);

    /**
     * Вернет пользователя которому принадлежит визит
     */
    long getUserId();

    /**
     * Возвращает Время начала краткородного посещения, пауз и старта визита, для рассчета
     */
    IVisitTimeInfo getVisitTimeInfo();

    /**
     * Устанавливает идентификатор пользователя
     */
    void setUserId(long userId);

    /**
     * имя клиента с которым связана цель посещения
     */
    String getName();

    /**
     * Проверяет, относится ли визит к запланированным или к спонтанным
     */
    boolean isPlanned();

    /**
     * Значеиние идентификатора, присвоенное сервером цели посещения
     */
    long getTradePointId();

    /**
     * Внешний ключ соответствующего TradePoint
     */
    String getExternalId();

    /**
     * Возвращает список изображений планограммы по визиту
     */
    List<PlanogramImage> getPlanogramImages();

    void setPlanogramImages(List<PlanogramImage> planogramImages);

    /**
     * Возвращает результат определения поддельного местоположения как список id
     * используемых приложений, их имен и флага, является подделкой или нет:
     * 12,Clock Work Mobile GPS,false,21,Fake GPS location,true
     */
    List<String> getSpoofingResult();

    void setSpoofingResult(List<String> list);

    /**
     * Был визит начат во время наличия сетии
     */
    boolean isStartedOnline();

    /**
     * Помечаем, что при начале визита была сеть
     */
    void setStartedOnline();

    /**
     * Возвращаем широту
     */
    double getLatitude();

    /**
     * Возвращаем долготу
     */
    double getLongitude();

    /**
     * Возвращает адрес посещения
     */
    String getAddress();

    /**
     * Сериализуем визит в JSON
     */
    String toJsonString();

    /**
     * Сериализуем визит в JSON кастомным сериализатором
     * потребуется для сериализации больших объектов
     */
    String toGson(Gson gson);

    List<Questionary> getQuestionaries();

    int getVersion();

    String printTradePointInfo();

    boolean isDirty();

    /**
     * Устанавливаем время отслеживания прохождения анкеты
     */
    void setQuestionarySpentTime(IQuestionarySpentTime spentTime);

    /**
     * Сохраняем фотографии фото
     */
    void savePhotos(int visitId);

    /**
     * Число фотографий для текущего визита
     */
    int getPhotoCount();

    /**
     * Возвращает фотографию для входа в магазин
     */
    String getEntrancePhoto();

    /**
     * Проверяет фотографию для входа в магазин на существование
     */
    boolean hasEntrancePhoto();

    /**
     * Сбрасывает из визита фотографию для входа в магазин
     */
    void resetEntrancePhoto();

    /**
     * Устанавливает фотографию для входа в магазин
     */
    void setEntrancePhoto(String entrancePhoto);

    /**
     * Возвращаем данные с отслеживание времени заполнения анкет
     */
    IQuestionarySpentTime getQuestionarySpentTime();

    /**
     * Проверяет, отправлена ли в ходе визита хотя бы одна фотография
     */
    boolean isDeliveredPhotos();

    /**
     * Проверяет, отправлено ли в ходе визита хотя бы одно тело визита
     */
    boolean isDeliveredBody();

    /**
     * Устанавливает, что хотя бы одна фотография отправлена
     */
    void setDeliveredPhotos();

    /**
     * Устанавливает, что хотя бы одно тело визита отправлено
     */
    void setDeliveredBody();

    /**
     * Устанавливает сообщение с ошибкой
     */
    void setSentError(String sentError);

    /**
     * Возвращает сообщение об ошибке
     */
    String getSentError();

    /**
     * Установить идентификатор визита в базе данных
     */
    void setDatabaseId(long id);

    /**
     * Текущий идентификатор визита в базе данных
     */
    long getDatabaseId();

    /**
     * Добавляем данные формы к визиту
     *
     * @param questionary данные заполнения формы
     */
    void addQuestionary(@NonNull Questionary questionary);

    /**
     * Устанавливаем текущий статус визита в базе данных
     */
    void setDatabaseStatus(int status);

    /**
     * Возвращает текущий статус данного посещения
     */
    int getStatus();

    /**
     * Сбрасываем информации о входных фотографиях, анкетах,
     * фотографиях и остальных данных за исключением данных визита
     */
    void reset();

    /**
     * Sets the travel time from the end of lastVisit; lastVisit may be null.
     */
    void setMovementTime(IVisit lastVisit);

    /**
     * Проверяет что визит ввалиден, соответствует всем требованиями работодателя
     * и не поврежден
     */
    boolean isValid();

    /**
     * Проверяет что модель визита соответствует всем требованиям сервера
     * Если не соответствует то выбрасываем прикладные исключения IllegalStateException или IllegalArgumentException
     */
    void validateModel() throws IllegalStateException;

    /**
     * Создаем автоматическую паузу для просроченного визита
     */
    void autoPause();

    /**
     * Создание паузы визиту ручным способом
     */
    void userPause();

    /**
     * Поставлен ли визит на паузу
     */
    boolean isPaused();

    /**
     * Завершены ли все задачи по визиту
     */
    boolean isFinished();

    /**
     * Является ли визит черновиком
     */
    boolean isDraft();

    boolean isSending();

    boolean isSentWithError();

    /**
     * По завершению визита - пытаемся завершить итоговые показатели
     */
    boolean finish();

    /**
     * Проверяет визит на дубликаты
     */
    boolean isDoubleVisit();
}
