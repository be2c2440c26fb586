/*
 * Counts the user's steps in a foreground service and keeps one total per date in the database.
 * onCreate registers a broadcast receiver, starts sensor setup on a separate thread and loads
 * today's saved total. onStartCommand builds the notification and puts the service in the
 * foreground. Every sensor event that changes stepCount is saved at once and shown in the
 * notification. Screen, shutdown and time broadcasts also save, and the time broadcasts reload the
 * total once the date moves on. Bound clients read the count through a Messenger request and
 * reply.
 */
package mo.org.ugamm.heh.core.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.core.app.ServiceCompat
import mo.org.ugamm.heh.R
import mo.org.ugamm.heh.activity.MainActivity
import mo.org.ugamm.heh.data.db.AppDataBase
import mo.org.ugamm.heh.data.domain.StepInfo
import mo.org.ugamm.heh.util.DateUtil

/**
 * Foreground service that counts steps and keeps today's total in the database.
 */
class StepService : Service(), SensorEventListener {
    /**
     * The date that the in-memory stepCount belongs to; saveSteps writes under this date, and
     * checkDateChanged compares it with the current date.
     */
    private var stepDate: String? = null
    private var stepCount: Int = 0
    private var sensorManager: SensorManager? = null
    /**
     * Stays -1 when neither sensor exists, and onSensorChanged then ignores every event.
     */
    private var sensorType: Int = -1

    private var stepReceiver: BroadcastReceiver? = null

    /**
     * baseline is the first running total this service sees, and lastDelta is the change since
     * then that stepCount already holds, so each event adds only new steps: with baseline 5000, a
     * reading of 5010 adds 10 and a later 5025 adds 15.
     */
    private var baselineSet = false
    private var baseline = 0
    private var lastDelta = 0

    private var notificationBuilder: Notification.Builder? = null
    private var notificationManager: NotificationManager? = null
    private var contentIntent: Intent? = null

    override fun onBind(intent: Intent): IBinder? {
        return messenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        registerScreenReceiver()
        // loadSavedSteps below does not wait for this thread, so the saved total loads while the
        // sensor is still being set up.
        Thread {
            initSensor()
        }.start()
        loadSavedSteps()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the notification; the receiver and the sensor listener are
        // then removed so no further saves happen.
        stopForeground(true)
        unregisterReceiver(stepReceiver)
        sensorManager?.unregisterListener(this)
    }

    private fun registerSensorListener() {
        // getDefaultSensor returns null on devices without that sensor type.
        val counterSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        val detectorSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)

        // Prefer the step counter (type 0), fall back to the step detector (type 1)
        if (counterSensor != null) {
            sensorType = 0
            sensorManager!!.registerListener(this, counterSensor, SensorManager.SENSOR_DELAY_NORMAL)
        } else if (detectorSensor != null) {
            sensorType = 1
            sensorManager!!.registerListener(this, detectorSensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    private fun initSensor() {
        if (sensorManager != null) {
            sensorManager = null
        }
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        registerSensorListener()
    }

    private fun registerScreenReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SHUTDOWN)
        filter.addAction(Intent.ACTION_USER_PRESENT)

        // ACTION_TIME_TICK arrives every minute, so the date check in the receiver runs at least
        // once a minute while it is registered.
        filter.addAction(Intent.ACTION_DATE_CHANGED)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIME_TICK)
        stepReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    Intent.ACTION_USER_PRESENT,
                    Intent.ACTION_SHUTDOWN,
                    Intent.ACTION_SCREEN_OFF,
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                        saveSteps()
                    }
                    Intent.ACTION_DATE_CHANGED,
                    Intent.ACTION_TIME_CHANGED,
                    Intent.ACTION_TIME_TICK -> {
                        // The count is saved under the old stepDate before checkDateChanged
                        // switches to the new date, so the last steps of the day are stored under
                        // that day and the new day starts from its own row, or from 0.
                        saveSteps()
                        checkDateChanged()
                    }
                }
            }
        }
        registerReceiver(stepReceiver, filter)
    }

    /**
     * onBind returns this messenger's binder, so messages from bound clients reach
     * IncomingHandler.
     */
    private val messenger = Messenger(IncomingHandler())

    /**
     * stepDate holds today's date, so step totals are stored per day. When called from onCreate the
     * notification builder is still null, so no notification is posted yet.
     */
    private fun loadSavedSteps() {
        stepDate = DateUtil.currentDate()

        val stepInfo = AppDataBase.getDatabase(applicationContext)?.stepDao()?.findByDate(stepDate!!)
        // With no row for today, or no database, the count starts at 0.
        stepCount = stepInfo?.steps ?: 0
        updateNotification()
    }

    private fun checkDateChanged() {
        val today = DateUtil.currentDate()
        // Any difference from today triggers a reload, including a clock set back to an earlier
        // date.
        if (!stepDate.equals(today)) {
            loadSavedSteps()
        }
    }

    /**
     * Reads the row for stepDate and either creates a new StepInfo or changes the steps of the row
     * it found; both cases write through dao.insert, and the notification is refreshed after each
     * save.
     */
    private fun saveSteps() {
        val db = AppDataBase.getDatabase(applicationContext)
        val dao = db?.stepDao()
        val stepInfo = dao?.findByDate(stepDate!!)
        if (stepInfo == null) {
            val newInfo = StepInfo()
            newInfo.curDate = stepDate ?: ""
            newInfo.steps = stepCount
            dao?.insert(newInfo)
        } else {
            stepInfo.steps = stepCount
            dao?.insert(stepInfo)
        }
        updateNotification()
    }

    private fun updateNotification() {
        notificationBuilder?.apply {
            // Tapping the notification opens MainActivity. Before onStartCommand the builder is
            // null, so this whole block is skipped.
            setContentIntent(PendingIntent.getActivity(this@StepService, 0, contentIntent, PendingIntent.FLAG_MUTABLE))
            setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
            setContentTitle("今日運動步數：$stepCount")
            setSmallIcon(R.mipmap.ic_launcher)
            setContentText("加油，要記得勤加運動哦")
        }
        val notification = notificationBuilder?.build()
        // ID 110 matches the ID given to startForeground, so each update replaces the foreground
        // notification instead of posting a second one.
        notificationManager?.notify(110, notification)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (sensorType == 0) {
            // The step counter reports a running total; add the change since the first reading
            val counterTotal = event.values[0].toInt()
            if (!baselineSet) {
                baselineSet = true
                baseline = counterTotal
            } else {
                val delta = counterTotal - baseline
                stepCount += (delta - lastDelta)
                lastDelta = delta
            }
            // The first counter event only sets the baseline but is still saved, along with every
            // later one.
            saveSteps()
        } else if (sensorType == 1) {
            // The step detector reports 1.0 for each detected step; any other value leaves the
            // count unchanged.
            if (event.values[0] == 1.0f) {
                stepCount++
                saveSteps()
            }
        }
    }

    @SuppressLint("ForegroundServiceType")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder and the channel must use the same ID, "120". The channel has minimum
            // importance, no lights and no badge, and is hidden on the lock screen; builders
            // before Android O take no channel.
            notificationBuilder = Notification.Builder(applicationContext, "120")
            val channel = NotificationChannel("120", "StepService", NotificationManager.IMPORTANCE_MIN)
            channel.enableLights(false)
            channel.setShowBadge(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET

            notificationManager?.createNotificationChannel(channel)
            notificationBuilder?.setChannelId("120")
        } else {
            notificationBuilder = Notification.Builder(applicationContext)
        }
        contentIntent = Intent(this, MainActivity::class.java)
        // Fills in the title with the total loaded in onCreate, so the foreground notification
        // shows it from the start.
        updateNotification()
        val notification = notificationBuilder!!.build()
        val foregroundServiceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH
        } else {
            0
        }
        ServiceCompat.startForeground(
            this,
            110,
            notification,
            foregroundServiceType
        )
        // START_STICKY lets the system recreate the service after killing it; onStartCommand then
        // runs again, possibly with a null intent, which the nullable parameter accepts.
        return START_STICKY
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds it, here the thread that
     * creates the service.
     */
    private inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // A client asks for the current step count
                0 -> try {
                    val replyMessenger = msg.replyTo
                    // The reply has what 1 and carries the count under "steps"; the request must
                    // set replyTo, since the answer is sent to that messenger.
                    val replyMessage = Message.obtain(null, 1)
                    val bundle = Bundle()
                    bundle.putInt("steps", stepCount)
                    replyMessage.data = bundle
                    replyMessenger.send(replyMessage)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                else -> super.handleMessage(msg)
            }
        }
    }
}
